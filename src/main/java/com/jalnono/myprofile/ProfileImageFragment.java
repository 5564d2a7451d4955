/*
 * Declares the empty callback interface its host activities implement; the fragment itself adds no
 * behaviour.
 */
package com.jalnono.myprofile;

import com.jalnono.eccore.base.BaseFragment;

/**
 * The profile picture's screen; its host activities implement its listener.
 */
public class ProfileImageFragment extends BaseFragment {

    public interface OnFragmentInteractionListener {}
}
