/*
 * Base for request objects. The constructor turns the subclass's BHttp annotation into url and
 * paramsName and stores one value per name. The send methods build RequestParams from these arrays
 * by index and pass them, together with the callback, to x.http(). All three fields are public and
 * not final, so anything changed between construction and sending goes into the request.
 */
package com.torrovel.configs;

import com.framework.xutils.common.AbsCallback;
import com.framework.xutils.common.Callback;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.x;
import com.utils.packagescanner.PackageScanner;

import java.lang.annotation.Annotation;

public class BaseAPI<Type> {
    public String url = "";
    public String[] paramsName = null;
    public Object[] paramsValue = null;

    /**
     * @param paramsValue 参数(多个参数用英文逗号隔开) Object 例如: new Object[]{groupid,id};
     */
    public BaseAPI(Object[] paramsValue) {
        // The lookup is given this, so the concrete subclass's annotation is what counts; a null
        // result ends construction with a NullPointerException naming the class.
        Annotation annot = PackageScanner.getAnnota(this, BHttp.class);
        if (annot == null) {
            throw new NullPointerException("当前不是Bhttp接口注释对象:" + getName());
        }
        BHttp bhttp = (BHttp) annot;
        StringBuffer sbURL = new StringBuffer("");
        if (bhttp.path().startsWith("http://") || bhttp.path().startsWith("https://"))
            sbURL.append(bhttp.path());
        else {
            sbURL.append(API.BASE_URL);
            sbURL.append(bhttp.path());
        }
        url = sbURL.toString();
        paramsName = bhttp.paramsName();
        // With null input, an array of nulls sized to the names is created, so a later GET throws
        // in toString unless the entries are filled first.
        if (paramsValue == null) {
            this.paramsValue = new String[paramsName.length];
        } else {
            // Counts must match exactly: three values against five names throws.
            if (paramsName.length != paramsValue.length)
                throw new NullPointerException("指定参数长度和参数名称不一致:" + getName());
            this.paramsValue = paramsValue;
        }
    }

    /** 参数(多个参数用英文逗号隔开) Object 例如: new Object[]{groupid,id}; */
    public BaseAPI() {
        this(null);
    }


    /**
     * Post数据并且可以查看实时进程
     */
    public Callback.Cancelable sendRequestPost(AbsCallback<Type> call) {
        return x.http().post(getRequestParams(), call);
    }


    /**
     * Get数据并且可以查看实时进程
     */
    public Callback.Cancelable sendRequestGet(AbsCallback<Type> call) {
        return x.http().get(getRequestParamsGet(), call);
    }

    /** 封装post请求 */
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams(url);
        // Cache age 0 is set for POST only; the GET builder sets none.
        params.setCacheMaxAge(0);//缓存时间
        for (int i = 0; i < paramsName.length; i++) {
            params.addParameter(paramsName[i], paramsValue[i]);
        }
        return params;
    }

    /** 封装get请求 */
    protected RequestParams getRequestParamsGet() {
        RequestParams params = new RequestParams(url);
        for (int i = 0; i < paramsName.length; i++) {
            // Each value must be non-null here because toString is called on it.
            params.addQueryStringParameter(paramsName[i], paramsValue[i].toString());
        }
        return params;
    }

    protected String getName() {
        return getClass().getName();
    }


}
