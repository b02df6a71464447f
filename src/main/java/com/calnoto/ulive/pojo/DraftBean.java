package com.calnoto.ulive.pojo;

/**
 * 上传所属的草稿；目前的上传不带草稿内容
 */
public class DraftBean {
}
