package com.valvira.betteru.net.api;

import c.a.ab;

import com.a.a.e_2;
import com.valvira.betteru.net.model.response.ServerResponse;

import f.y;

import h.c.l;
import h.c.o;
import h.c.q;
import h.c.s;

/**
 * Paths are relative to the client's base URL, and postForm adds ".htm", so "user/login" is sent
 * as "user/login.htm".
 */
public interface ApiService {
    /**
     * post 方法的上传
     *
     * @param part 文件体
     */
    @o(a = "content/fileUpload.htm")
    @l
    ab<ServerResponse> uploadFile(@q y.b_2 part);

    /**
     *
     * @param path   接口路径
     * @param params  请求体参数
     */
    @o(a = "{path}.htm")
    ab<ServerResponse> postForm(@s(a = "path", b = true) String path, @h.c.a_2 e_2 params);
}
