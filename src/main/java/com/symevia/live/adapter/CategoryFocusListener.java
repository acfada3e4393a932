package com.symevia.live.adapter;

import android.view.View;

/**
 * 影院类型的焦点监听事件
 */
class CategoryFocusListener implements View.OnFocusChangeListener {
    final CategoryAdapter adapter;
    final CategoryViewHolder holder;

    /**
     * 构造方法
     *
     * @param categoryAdapter 影院类型的适配器对象
     * @param holder          holder对象
     */
    CategoryFocusListener(CategoryAdapter categoryAdapter, CategoryViewHolder holder) {
        this.adapter = categoryAdapter;
        this.holder = holder;
    }

    /**
     * The title is bold only while its item holds focus, so at most the focused item looks bold.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            holder.title.getPaint().setFakeBoldText(true);
        } else {
            holder.title.getPaint().setFakeBoldText(false);
        }
    }
}
