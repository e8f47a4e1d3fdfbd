/*
 * Carries a logged-in user's numeric id and display nickname.
 */
package com.vallania.common.utils;

import lombok.Data;

/**
 * 登录用户：token中的userId与nickName
 */
@Data
public class LoginUser {
    private Long userId;

    private String nickName;
}
