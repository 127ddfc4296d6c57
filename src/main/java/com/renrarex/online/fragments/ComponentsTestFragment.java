/*
 * Builds a test screen for custom input components and loads no data. Five buttons are wired to
 * this fragment's click handling, a string input is disabled, and two tags inputs report to this
 * fragment. A text switch gets two options with "net" active. The tag callbacks are empty, and
 * validateTag returns null for every name.
 */
package com.renrarex.online.fragments;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import app.presenter.BaseViewModel;
import app.ui.ViewHelper;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.TagsInputLayout;
import com.renrarex.online.core.components.TextSwitchLayout;
import com.renrarex.online.core.components.inputLayout.StringInputLayout;
import com.renrarex.online.core.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class ComponentsTestFragment extends BaseFragment<BaseViewModel> implements TagsInputLayout.TagsInputListener{

    @Override
    protected void onFragmentInit(@NonNull View view){
        super.onFragmentInit(view);
        // This class has no onViewClick override, so these clicks reach the base class handler.
        new ViewHelper(view, R.id.tv_button_1).setOnClickListener(this);
        new ViewHelper(view, R.id.tv_button_2).setOnClickListener(this);
        new ViewHelper(view, R.id.tv_button_3).setOnClickListener(this);
        new ViewHelper(view, R.id.tv_button_4).setOnClickListener(this);
        new ViewHelper(view, R.id.tv_button_5).setOnClickListener(this);
        StringInputLayout inputLayout = view.findViewById(R.id.et_input_1);
        inputLayout.setEnabled(false);
        TagsInputLayout tagsLayout = view.findViewById(R.id.tl_tags_1);
        tagsLayout.setOnTagsInputListener(this);
        // Splitting the comma list yields nine fixed names in a mutable ArrayList used for
        // autocomplete.
        ArrayList<String> items = new ArrayList<>(Arrays.asList("Tag,Onkel,E-Mail,Berta,Otto,Ben,Benjamin,Herta,Heinz".split(",")));
        tagsLayout.setAutoCompleteItems(items);
        // The variable is reused; the second tags input gets a listener but no autocomplete items.
        tagsLayout = view.findViewById(R.id.tl_tags_2);
        tagsLayout.setOnTagsInputListener(this);
        TextSwitchLayout switchLayout = view.findViewById(R.id.tl_switch);
        // Each option is a label followed by its key, and setActive selects an option by key.
        switchLayout.addItem("Netto", "net");
        switchLayout.addItem("Brutto", "gross");
        switchLayout.setActive("net");
    }

    @Override
    public void onTagAdded(String tag){

    }

    @Override
    public void onTagRemoved(String tag){

    }

    @Override
    public void onTagError(String tag){

    }

    @Override
    public String validateTag(String name){
        return null;
    }

    @Override
    protected String getLogTag(){
        return "ComponentsTestFragment";
    }

    @LayoutRes
    @Override
    protected int getLayoutResId(){
        return R.layout.components_text_fragment;
    }

    @Override
    protected Class<BaseViewModel> getViewModelClass(){
        return BaseViewModel.class;
    }
}
