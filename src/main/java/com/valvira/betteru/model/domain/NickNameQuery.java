package com.valvira.betteru.model.domain;

/**
 * 查询昵称是否存在
 */
public class NickNameQuery {
    /**
     * Compare against the string codes 01 and 02, not a boolean.
     */
    public String isExist;//该用户是否存在 01:存在; 02:不存在
}
