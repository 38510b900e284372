package com.valvira.betteru.aoperation.content.test

import com.valvira.betteru.aoperation.common.web.WebActivity

/**
 * 测评: the test H5 pages (taking a test, its detail, report and coupons), opened with the URL and
 * TITLE extras and served with the web bridge of WebActivity.
 */
class TestWebActivity : WebActivity()
