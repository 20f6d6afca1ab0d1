/*
 * Shows the list of devices in a RecyclerView and lets the user delete one after confirming in a
 * dialog. The view model drives it. Its state LiveData, observed in subscribe, fetches devices on
 * IDLE, shows the loader on LOADING and an error snackbar on ERROR. Its devices LiveData refills
 * the adapter, and its stateDel LiveData carries the name of a string resource to show after a
 * delete. onResume pushes IDLE each time, so every return to the screen reloads the list.
 */
package com.normevik.fragments

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normevik.adapters.DevicesAdapter
import com.normevik.databinding.FragmentDevicesBinding
import com.normevik.dialogs.GenericDialog
import com.normevik.platform.PreferenceService
import com.normevik.viewmodels.DevicesViewModel
import com.normevik.viewmodels.ViewState
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * This Fragment is responsible to manage related Classes with Devices Fragment. This class specifically is related to
 * show the Devices View.
 */
class DevicesFragment : FragmentBase<FragmentDevicesBinding>() {

    /**
     * Set in configureRecycler, which runs from onViewCreated. The devices observer is registered
     * earlier but still finds it set, because LiveData delivers only once the view lifecycle is
     * started, which comes after onViewCreated.
     */
    private lateinit var viewAdapter: DevicesAdapter
    private lateinit var viewManager: RecyclerView.LayoutManager
    internal val viewModel: DevicesViewModel by viewModel()

    companion object {
        fun newInstance(): DevicesFragment {
            return DevicesFragment()
        }
    }

    private val preferenceService: PreferenceService by inject()


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showViewDefaultToolbar(com.normevik.R.string.DEVICES)
        configureRecycler()
    }

    override fun bindViewModel() {
        binding.vm = viewModel
        binding.lifecycleOwner = this
    }

    override fun getResourceLayout(): Int = com.normevik.R.layout.fragment_devices

    override fun onDestroyView() {
        super.onDestroyView()
        hideViewDefaultToolbar()
    }

    private fun configureRecycler() {
        viewManager = LinearLayoutManager(context)
        // The item callback asks for confirmation first; only the dialog's accept button deletes
        // the device, by its id, and then closes the dialog.
        viewAdapter = DevicesAdapter({ item ->
            // Ask for confirmation before deleting the selected device
            val dialog = GenericDialog().createDialog(
                context,
                resources.getString(com.normevik.R.string.device_title_delete),
                resources.getString(com.normevik.R.string.device_text_delete)
            )
            dialog.show()
            dialog.findViewById<Button>(com.guigo.guigotv.R.id.btAccept).setOnClickListener {
                viewModel.delDevice(item.id)
                dialog.dismiss()
            }
        }, preferenceService)
        // view!! holds here because this runs from onViewCreated, after the view exists.
        view!!.findViewById<RecyclerView>(com.normevik.R.id.layout_devices).apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
        }
    }

    override fun onResume() {
        // Set before super so that the state observer sees IDLE and calls getDevices on every
        // resume.
        viewModel.refreshState(ViewState.IDLE)
        super.onResume()
    }

    override fun subscribe() {
        binding.vm?.state?.observe(viewLifecycleOwner, Observer { state ->
            when (state) {
                ViewState.IDLE -> {
                    viewModel.getDevices()
                }
                ViewState.ERROR -> {
                    showErrorMessage(com.normevik.R.string.process_error)
                }
                ViewState.LOADING -> {
                    showLoading()
                }
            }
            // IDLE and ERROR both clear the loader that LOADING showed.
            if (state !is ViewState.LOADING) {
                hideLoading()
            }
        })
        binding.vm?.devices?.observe(viewLifecycleOwner, Observer {
            viewAdapter.setItems(it.toMutableList())
        })
        binding.vm?.stateDel?.observe(viewLifecycleOwner, Observer {
            // The emitted value is resolved by name as a string resource of this package, so it
            // must match an existing string name.
            showMessage(resources.getString(resources.getIdentifier(it, "string", context!!.packageName)))
        })
    }
}
