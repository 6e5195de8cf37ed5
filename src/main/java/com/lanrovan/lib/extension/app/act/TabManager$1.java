package com.lanrovan.lib.extension.app.act;

import android.view.View;
import android.widget.RadioGroup;

class TabManager$1 implements RadioGroup.OnCheckedChangeListener {
	TabManager tabManager;
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            View button = group.findViewById(checkedId);
            TabManager.Tab tab = (TabManager.Tab)button.getTag();
            tabManager.notifyTabSelected(tab);
        }
    }
