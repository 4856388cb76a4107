/*
 * Holds the state that the picture library's screens share in one ViewModel. This covers launch
 * options, the loaded media buckets, the current selection and preview, per-item edit info, and
 * the LiveData channels that screens observe for fragment switches, busy states, edit state and
 * configuration changes. The constructor creates the holder objects and collections. It leaves
 * every LiveData field null, so each must be assigned before anything observes it. Flags and
 * limits not set in the constructor keep the Java defaults of false or 0.
 */
package com.netease.ntunisdk.piclib.dataholder;

import android.content.res.Configuration;

import androidx.collection.ArrayMap;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.netease.ntunisdk.piclib.utils.FragmentControl;
import com.netease.ntunisdk.piclib.utils.SysStatusController;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ViewModelPicLib extends ViewModel {

    public int currentActivity;// 0 SelectPicGridActivity, 1 FragmentPicDetailActivity, 2 PreviewSelectedActivity, 3 PreviewSelectedOneKeyActivity
    public boolean onlyClip;// 启动是否只有一个裁剪，即裁剪完成后直接回调给游戏
    public boolean singleJumpClip;// 选择完成图片，是否直接跳转裁剪页
    public int scaleX;// 裁剪比例
    public int scaleY;
    public boolean useCustomCamera;// 打开系统相机拍照时是否使用自定义拍照（useCustomCamera/fullMode/flipMode/singleMode/vidEditMode 需要放在一块）
    public String imageFormat;// 指定图片输出格式
    public boolean isEditImage;// 是否编辑图片（画笔、贴纸等）
    public String toEditImagePath;// 需要编辑的图片路径
    public String toEditImageName;// 需要编辑的图片名称
    public MediaInfoEntity targetEditEntity;

    public FragmentControl fragmentControl;// 管理 mainLayout 中 fragment 切换
    public List<MediaBucketEntity> localMediaDataList;// 选择器当前全部照片流
    public MediaRequestOptions mediaRequestOptions;// 获取数据的配置
    public SelectedHolder selectedHolder;// 已选的媒体文件
    public PreviewData previewMediaData;// 预览信息
    public MutableLiveData<MediaInfoEntity> notifyShowingDataUpdate;// 当前显示目录数据通知
    public MutableLiveData<String> newFragment;// 切换新的 Fragment
    public MutableLiveData<Boolean> sendSelected;// 发送已选
    public MutableLiveData<Boolean> processing;// 正在处理一些阻塞事情
    public MutableLiveData<Boolean> loadingCover;// 正在加载图片到 ImageView
    public MutableLiveData<Boolean> showBucket;// 显示目录
    public MutableLiveData<Integer> editState;// 编辑状态 0 初始状态， 1 编辑中， 2 生成文件中
    public MutableLiveData<Configuration> configuration;// 屏幕方向或其他变更通知

    /**
     * Keyed by the MediaInfoEntity objects themselves, so a lookup finds an entry only when
     * MediaInfoEntity equality matches the key used to store it.
     */
    public ArrayMap<MediaInfoEntity, EditedInfo> editedInfoMap;// 编辑信息更变

    public boolean arabFlag;// 页面RTL状态
    public float density;// 屏幕密度，用于输出文件时图像尺寸换算
    public SysStatusController sysStatusController;// 系统状态处理

    public boolean supportImageEdit;// 是否支持图片编辑
    public boolean disableAddOther;// 是否关闭添加配图
    public boolean disableTransformJpeg;// checkImageType 否禁用 png 转 jpeg，一些文件处理流程里，有文件格式校验，转了格式会失败，可以设置为 true

    public int videoMaxSelectSize;// 视频可选最大尺寸
    public int videoMaxSelectSizeOriginal;// 视频可选最大尺寸
    public int videoMaxSelectDuration;// 视频可选最大时长
    public int videoMaxSelectDurationOriginal;// 视频可选最大时长

    public List<String> needToDeleteCameraMediaFiles;// 自定义相机拍摄的要删除的图片/视频，拍摄后，退出前有删除功能，要收集拍摄图片/视频的绝对路径，退出后删除

    public ViewModelPicLib() {
        fragmentControl = new FragmentControl();
        localMediaDataList = new ArrayList<>();
        selectedHolder = new SelectedHolder();
        mediaRequestOptions = new MediaRequestOptions();
        previewMediaData = new PreviewData();
        arabFlag = false;
        editedInfoMap = new ArrayMap<>();
        // The defaults are 180 * 1000 = 180000 for the duration limit and 3 * 60 = 180 for its
        // Original counterpart, a factor of 1000 apart. The size limits get no default and stay 0.
        videoMaxSelectDuration = 180 * 1000;
        videoMaxSelectDurationOriginal = 3 * 60;
        needToDeleteCameraMediaFiles = new LinkedList<>();
    }

}
