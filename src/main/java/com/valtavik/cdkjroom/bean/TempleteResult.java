/*
 * Adds a list of templates to the fields inherited from HttpResult.
 */
package com.valtavik.cdkjroom.bean;

import java.util.List;

public class TempleteResult extends HttpResult {

    /**
     * Public and also exposed through the accessors below, so both paths reach the same list.
     */
    public List<TempleteBean> data;

    public List<TempleteBean> getData() {
        return data;
    }

    public void setData(List<TempleteBean> data) {
        this.data = data;
    }
}
