package com.netease.ntunisdk;

import androidx.core.content.FileProvider;

/** Gives the video app read access to the files that SdkDouYinShare shares ("<package>.unidouyin.fileprovider"). */
public class UniDouYinFileProvider extends FileProvider {
}
