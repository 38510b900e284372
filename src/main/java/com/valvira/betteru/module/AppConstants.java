package com.valvira.betteru.module;

public class AppConstants {
    /**
     * Authority of custom.provider.SirbaylorFileProvider in the manifest.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.valvira.betteru.fileprovider";
}
