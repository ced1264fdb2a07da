package com.activity;

/**
 * 横幅广告(adShowType 0)使用的下载服务，与DownloadService相同。
 */
public class A2f9d4d7463574c72a0665ab0fbbe3f14 extends DownloadService {
}
