/*
 * Getter and setter through which a poster view receives and exposes its IConverter.
 */
package com.lib.baseView.rowview.templete.poster.base;

import com.lib.baseView.rowview.imageloader.IConverter;

/**
 * 使用IConverter加载图片和绘制焦点框的海报
 */
public interface IConverterPosterView {

    void setConverter(IConverter converter);

    IConverter getConverter();
}
