package com.draroren.xqjyp.fragment;

import android.annotation.SuppressLint;

import com.draroren.xqjyp.prefs.PrefsHolder;

/**
 * 班级相册: the class's notes, shown and handled as the baby notes are.
 */
@SuppressLint("ValidFragment")
public class ClassNoteFragment extends BabyNoteFragment {

    private static final int CACHE_SLOT = 3;

    public ClassNoteFragment() {
        super();
        cacheSlot = CACHE_SLOT;
    }

    public ClassNoteFragment(String title) {
        super(title);
        cacheSlot = CACHE_SLOT;
    }

    @Override
    protected Integer feedClassId() {
        return PrefsHolder.loginPrefs.getInt("classid", 0);
    }
}
