/*
 * Joins DivHost with p_2 and ViewSupport and adds getters and binders for the current
 * BindingContext and Div.
 */
package ui.div;

import com.yandex.div.internal.widget.p_2;

import divmodel.Div;

import divview.BindingContext;

import viewsupport.ViewSupport;

public interface DivView extends DivHost, p_2, ViewSupport {

    BindingContext getBindingContext();

    Div getDiv();

    void bindContext(BindingContext bindingContext);

    void bindDiv(Div div);

}
