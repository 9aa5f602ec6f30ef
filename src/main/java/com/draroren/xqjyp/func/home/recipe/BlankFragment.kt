/*
 * Inflates fragment_blank and copies two optional string arguments into fields on create. It keeps
 * its host as a listener from attach until detach. The host must implement
 * OnFragmentInteractionListener, which declares no methods, and attaching to any other context
 * throws. No shown code reads param1, param2 or listener.
 */
package com.draroren.xqjyp.func.home.recipe

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.draroren.xqjyp.R

/**
 * A simple [Fragment] subclass.
 * Activities that contain this fragment must implement the
 * [BlankFragment.OnFragmentInteractionListener] interface
 * to handle interaction events.
 */
class BlankFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    private var listener: OnFragmentInteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments bundle, both params stay null. A missing key also yields null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_blank, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            // Attaching to a host without the interface fails right away, before any view is
            // created.
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clears the host reference so a detached fragment no longer points at its former
        // activity.
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Must be implemented by activities that contain this fragment.
     */
    interface OnFragmentInteractionListener {
    }

    companion object {
        /**
         * Keys for reading the arguments bundle. Nothing in this class writes them.
         */
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"
    }
}
