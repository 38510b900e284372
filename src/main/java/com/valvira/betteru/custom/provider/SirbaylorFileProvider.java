/*
 * Extends the support-library FileProvider and adds nothing, so all file-sharing behaviour comes
 * from the parent class.
 */
package com.valvira.betteru.custom.provider;

import android.support.v4.content.FileProvider;

public class SirbaylorFileProvider extends FileProvider {

}
