package com.dk.mp.apps.customoa.entity;

/**
 * 分页结果
 */
public class PageMsg<T> extends com.dk.mp.core.entity.PageMsg<T> {
}
