/*
 * Response payload extending BaseDTO that holds a list of Program entries, a list of ExtendMenu
 * entries and a boolean flag, each with a plain getter and setter; Api.findSolution and
 * findSolutionSave deliver it to their callbacks.
 */
package com.obvobex.epiroc.data;

import com.obvobex.epiroc.component.http.BaseDTO;

import java.util.List;

public class PlanListDTO extends BaseDTO {

    private List<Program> list;
    private List<ExtendMenu> extendMenuList;
    private boolean flag;

    public List<Program> getList() {
        return list;
    }

    public void setList(List<Program> list) {
        this.list = list;
    }

    public List<ExtendMenu> getExtendMenuList() {
        return extendMenuList;
    }

    public void setExtendMenuList(List<ExtendMenu> extendMenuList) {
        this.extendMenuList = extendMenuList;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
