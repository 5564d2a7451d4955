/*
 * Groups the callback interface through which hosted fragments report the position a user chose.
 */
package com.jalnono.ui.fragments;

/**
 * What a screen hosting fragments offers them.
 */
public class FragmentHost {

    /**
     * Told by a hosted fragment which of its items the user chose.
     */
    public interface FragmentInteractionListener {
        void onFragmentInteraction(int position);
    }
}
