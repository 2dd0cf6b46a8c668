/*
 * Runtime-retained field marker that FacadeBeanPostProcessor reads by reflection to decide which
 * fields receive a remote proxy from FacadeClient.
 */
package com.taltavan.spider.ifacade;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 通常用于配合服务端加载在客户端的远程服务调用上, 自动加载远程服务调用代理.
 *
 */
@Target(value = ElementType.FIELD)
@Retention(value = RetentionPolicy.RUNTIME)
@Documented
public @interface AutoFacaded {
    String key() default "";
}
