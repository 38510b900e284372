/*
 * Re-exports the file provider authority from AppConstants for chat code.
 */
package com.valvira.betteru.config;

import com.valvira.betteru.module.AppConstants;

public class ChatConstant {
    public static final String FILE_PROVIDER_AUTHORITY = AppConstants.FILE_PROVIDER_AUTHORITY;
}
