package com.torrovel.sbase;

/**
 * MVP中View的基础接口
 */
public interface IBaseView {
}
