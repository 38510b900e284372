package com.valvira.betteru.net.download;

import c.a.ab;

import f.af;

import h.c.f_2;
import h.c.w;
import h.c.x;

public interface FileService {

    @f_2
    @w
    ab<af> fetchFile(@x String url);
}
