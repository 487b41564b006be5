/*
 * Shows the details of one recorded action: its name, its store, its payload, and the state before
 * and after it was reduced. newInstance puts the action id into the fragment arguments.
 * onViewCreated binds the cell views through initUI, looks the id up in the companion store's
 * action list and fills each section. Each of the three sections shows raw text when its JSON form
 * is null or empty and a JSON viewer otherwise.
 */
package com.obvizo.redux.companionapp.core.actions.details.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.actions.details.views.ActionDetailsInfoView
import com.obvizo.redux.companionapp.core.actions.details.views.ActionDetailsRowCell
import com.obvizo.redux.companionapp.core.common.fragments.CompanionBaseNavbarFragment
import com.obvizo.redux.companionapp.core.utils.TimeParser
import com.obvizo.redux.companionapp.store.CompanionAppState
import com.obvizo.redux.companionapp.store.CompanionAppStore

internal class ActionDetailsFragment : CompanionBaseNavbarFragment() {
    companion object {
        /**
         * The id is kept in the arguments bundle so it survives fragment recreation by the system.
         */
        fun newInstance(actionID: String): ActionDetailsFragment {
            val actionDetailsFragment = ActionDetailsFragment()
            val bundle = Bundle()
            bundle.putString(ARG_ID, actionID)
            actionDetailsFragment.arguments = bundle
            return actionDetailsFragment
        }

        //Actions
        val ARG_ID = "ID"

        //Resources
        private val LAYOUT_ID = R.layout.companion_action_details_fragment
    }

    private lateinit var mActionInfoView: ActionDetailsInfoView
    private lateinit var mPreviousStateCell: ActionDetailsRowCell
    private lateinit var mReducedStateCell: ActionDetailsRowCell

    /**
     * Must run after the layout has been inflated into mContent, because it finds the cells in the
     * view tree. It gives all three cells the list text color and a fixed title.
     */
    fun initUI(view: View) {
        mActionInfoView = view.findViewById(R.id.action_info_view)
        mPreviousStateCell = view.findViewById(R.id.previous_state_param)
        mReducedStateCell = view.findViewById(R.id.reduced_state_param)

        // context!! throws if the fragment is not attached when this runs.
        mActionInfoView.payloadCell.initUI(ActionDetailsRowCell.UIParams(textColor = context!!.resources.getColor(R.color.companion_list_text_color)))
        mActionInfoView.payloadCell.titleTextView.text = "Action Payload"

        mPreviousStateCell.initUI(ActionDetailsRowCell.UIParams(textColor = context!!.resources.getColor(R.color.companion_list_text_color)))
        mPreviousStateCell.titleTextView.text = "Previous State"

        mReducedStateCell.initUI(ActionDetailsRowCell.UIParams(textColor = context!!.resources.getColor(R.color.companion_list_text_color)))
        mReducedStateCell.titleTextView.text = "Reduced State"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base class builds the navbar frame; this layout goes into its mContent container,
        // and the back button closes the hosting activity.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        inflater.inflate(LAYOUT_ID, mContent, true) as ViewGroup
        mNavbarView.backButton.setOnClickListener { activity?.finish() }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initUI(view)
        // The state is read once here, and the !! throws when the store has no state or no action
        // list.
        val actionList = (CompanionAppStore.stateData as CompanionAppState?)?.actionList!!
        val actionID = arguments?.getString(ARG_ID)
        // Every entry whose id matches is bound, so if ids repeat, the last match's values remain.
        // With no match, the cells keep their titles and no content.
        for (action in actionList) {
            if (action.mActionID == actionID) {
                view.findViewById<TextView>(R.id.action_details_name_text).text = action.mActionName
                mActionInfoView.storeTitleView.text = action.mStoreID

                val payload = action.mPayloadJSON
                // For example, an action whose mPayloadJSON is null shows mPayload as plain text,
                // and the JSON viewer stays in its default visibility.
                if (payload == null || payload == "") {
                    mActionInfoView.payloadCell.contentTextView.visibility = View.VISIBLE
                    mActionInfoView.payloadCell.contentTextView.text = action.mPayload
                } else {
                    mActionInfoView.payloadCell.jsonViewer.visibility = View.VISIBLE
                    mActionInfoView.payloadCell.jsonViewer.bindJson(payload)
                }

                // The previous state is labelled with the action's creation time, while the
                // reduced state below gets its reduce time.
                mPreviousStateCell.extraInfosTextView.text = TimeParser.timestampParser(action.mOnCreationTimestamp)
                val prevState = action.mPreviousStateJSON
                if (prevState == null || prevState == "") {
                    mPreviousStateCell.contentTextView.visibility = View.VISIBLE
                    mPreviousStateCell.contentTextView.text = action.mPreviousState
                } else {
                    mPreviousStateCell.jsonViewer.visibility = View.VISIBLE
                    mPreviousStateCell.jsonViewer.bindJson(prevState)
                }

                mReducedStateCell.extraInfosTextView.text = TimeParser.timestampParser(action.mOnReduceTimestamp)
                val reduceState = action.mReducedStateJSON
                if (reduceState == null || reduceState == "") {
                    mReducedStateCell.contentTextView.visibility = View.VISIBLE
                    mReducedStateCell.contentTextView.text = action.mReducedState
                } else {
                    mReducedStateCell.jsonViewer.visibility = View.VISIBLE
                    mReducedStateCell.jsonViewer.bindJson(reduceState)
                }
            }
        }
        // The base implementation runs only after all cells have been filled.
        super.onViewCreated(view, savedInstanceState)
    }
}
