/*
 * Holds a reply split into _hdata and _ddata and classifies it by their codes: errcode 0 with code
 * 100 is success, errcode 0 with code 200 is an intercept error, and errcode -3 or -4 means the
 * token has expired.
 */
package com.syvovan.commonmodel.network.movie;

import com.syvovan.network.BaseResponseInterface;

public class MovieBaseResponse<T> implements BaseResponseInterface {

    private CommonResponse _hdata;

    /**
     * 判断返回的是否正确码
     */
    @Override
    public boolean isRightCodeResponse() {
        return _hdata.errcode == 0 && _ddata.code == 100;
    }

    @Override
    public boolean isTokenOutTime() {
        return _hdata != null && (_hdata.errcode == -3 || _hdata.errcode == -4);
    }

    @Override
    public String getErrorCodeMsg() {
        // A nonzero errcode takes precedence, so errmsg is returned even when _ddata has a
        // message.
        if (_hdata.errcode != 0)
            return _hdata.errmsg;
        else
            return _ddata.codemsg;
    }

    @Override
    public boolean isInterceptErrorCode() {
        return _hdata.errcode == 0 && _ddata.code == 200;
    }

    /**
     * Any code but 100 counts, so code 200 is also a business error here; null parts give false.
     */
    public boolean isBusinessError() {
        return get_hdata() != null && get_hdata().errcode == 0 && get_ddata() != null && get_ddata().code != 100;
    }

    public CommonResponse get_hdata() {
        return _hdata;
    }

    public void set_hdata(CommonResponse _hdata) {
        this._hdata = _hdata;
    }

    private BizResponse<T> _ddata;

    public BizResponse get_ddata() {
        return _ddata;
    }

    public void set_ddata(BizResponse _ddata) {
        this._ddata = _ddata;
    }


}
