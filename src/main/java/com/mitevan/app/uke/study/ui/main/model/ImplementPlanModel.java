package com.mitevan.app.uke.study.ui.main.model;

import com.mitevan.yg_basic_lib.mvp.BaseModel;

/**
 * Description: 落实当天计划
 */
public class ImplementPlanModel extends BaseModel {
}
