/*
 * Serializable matching criteria of three coded strings: gender, service direction and specialty,
 * as documented per field.
 */
package com.valvira.betteru.model.domain;

import java.io.Serializable;

public class ServiceMatch implements Serializable{
    public String gender;       /*性别要求，咨询师或者卖家的性别(01女,02男,03无)*/
    public String skilled;      /*服务方向，处理问题类型(01职业服务,02情感服务,03运动计划)*/
    public String serviceType;  /*服务专长，与副标签对应[示例：就业指导，情感升华]*/
}
