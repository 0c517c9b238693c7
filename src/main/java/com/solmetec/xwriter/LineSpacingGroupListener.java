package com.solmetec.xwriter;

import android.widget.RadioGroup;

class LineSpacingGroupListener
    implements android.widget.RadioGroup.OnCheckedChangeListener
{
    final NoteActivity activity;

    LineSpacingGroupListener(NoteActivity noteactivity)
    {
        activity = noteactivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radiogroup, int checkedId)
    {
        if (radiogroup.getId() != ViewIds.lineSpacingGroup)
        {
            return;
        }
        int previous = activity.pageSettings.font;
        if (checkedId == ViewIds.lineSpacingOption0)
        {
            activity.pageSettings.font = 0;
        } else
        if (checkedId == ViewIds.lineSpacingOption1)
        {
            activity.pageSettings.font = 1;
        } else
        if (checkedId == ViewIds.lineSpacingOption2)
        {
            activity.pageSettings.font = 2;
        } else
        if (checkedId == ViewIds.lineSpacingOption3)
        {
            activity.pageSettings.font = 3;
        } else
        if (checkedId == ViewIds.lineSpacingOption4)
        {
            activity.pageSettings.font = 4;
        } else
        if (checkedId == ViewIds.lineSpacingOption5)
        {
            activity.pageSettings.font = 5;
        } else
        if (checkedId == ViewIds.lineSpacingOption6)
        {
            activity.pageSettings.font = 6;
        } else
        if (checkedId == ViewIds.lineSpacingOption7)
        {
            activity.pageSettings.font = 7;
        }
        if (previous != activity.pageSettings.font)
        {
            activity.applyAttrEditors();
        }
    }
}
