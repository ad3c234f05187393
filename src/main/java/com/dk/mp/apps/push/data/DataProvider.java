/*
 * Holds two shared, mutable static lists of ClassEntity used as push targets, one for classes and
 * one for departments.
 */
package com.dk.mp.apps.push.data;

import com.dk.mp.apps.push.entity.ClassEntity;

import java.util.ArrayList;
import java.util.List;

public class DataProvider {
	
	/**
     * 推送的班级（年级）
     */
    public static List<ClassEntity> classes = new ArrayList<>();
    
    /**
     * 推送的院系（所属院系）
     */
	public static List<ClassEntity> partment = new ArrayList<>();

}
