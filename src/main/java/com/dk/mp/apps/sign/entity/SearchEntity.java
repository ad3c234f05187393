package com.dk.mp.apps.sign.entity;

import com.dk.mp.apps.search.entity.SignEntity;

/**
 * 查询到的签到记录，与签到查询的记录相同
 */
public class SearchEntity extends SignEntity {
}
