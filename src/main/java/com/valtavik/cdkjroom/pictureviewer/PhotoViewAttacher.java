package com.valtavik.cdkjroom.pictureviewer;

/**
 * 图片缩放查看(PhotoView 的 attacher)。QryResult_Act 只声明了这一类型的字段，未调用任何成员；图片以普通 ImageView 显示。
 */
public class PhotoViewAttacher {
}
