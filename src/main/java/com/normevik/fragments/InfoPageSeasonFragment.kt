/*
 * Shows a season's episodes for a video asset in a list and reacts when one is picked. getInstance
 * stores the asset as a JSON string in the arguments, and onViewCreated reads it back, builds the
 * adapter and asks InfoPageViewModel for the season's items. Two LiveData observers then fill the
 * adapter with the returned episodes and, after a click, either open the player or show a
 * snackbar.
 */
package com.normevik.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.normevik.R
import com.normevik.adapters.SeasonEpisodesAdapter
import com.normevik.databinding.FragmentInfoPageSeasonBinding
import com.normevik.domain.channel.AssetVod
import com.normevik.domain.channel.IAsset
import com.normevik.platform.Navigator
import com.normevik.platform.PreferenceService
import com.normevik.platform.isEktGroup
import com.normevik.utils.setMaxLines
import com.normevik.viewmodels.InfoPageViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class InfoPageSeasonFragment : Fragment() {

  private val infoViewModel: InfoPageViewModel by viewModel()

  private val preferenceService: PreferenceService by inject()
  val navigator: Navigator by inject { parametersOf(activity) }
  lateinit var binding: FragmentInfoPageSeasonBinding
  lateinit var adapter: SeasonEpisodesAdapter

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?, savedInstanceState: Bundle?
  ): View? {
    binding = FragmentInfoPageSeasonBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val gson = Gson()
    // The asset can only be read here if the fragment was made by getInstance, which writes this
    // key as Gson JSON.
    val asset: AssetVod = gson.fromJson(arguments?.getString(ASSET_EXTRA), AssetVod::class.java)

    // For the "guigo" group a click goes straight to the info page. Otherwise, a stored token
    // starts a live-info request whose answer reaches the stateLiveInfo observer, and no token
    // sends the user to login with the clicked asset.
    adapter = SeasonEpisodesAdapter({ clickedAsset: IAsset ->
      if (isEktGroup("guigo")) {
        navigator.goToInfoPage(clickedAsset)
      } else {
        if (preferenceService.getPreference(PreferenceService.TOKEN) != null) {
          infoViewModel.getLiveInfo(clickedAsset)
        } else {
          navigator.goToLogin(clickedAsset)
        }
      }
    }, asset, preferenceService)
    binding.recycler.adapter = adapter
    // Fall back to the asset's own id when it has no original id
    infoViewModel.getExtendedItem(asset.vodInfo.type, asset.originalId ?: asset.id)
    infoViewModel.asset.observe(viewLifecycleOwner, Observer {
      // Items that are not AssetVod are dropped, and the whole list is redrawn on each emission.
      adapter.setItems(it.filterIsInstance<AssetVod>().toMutableList())
      adapter.notifyDataSetChanged()

    })
    infoViewModel.stateLiveInfo.observe(viewLifecycleOwner, Observer {
      // An empty uri means the episode cannot be played, so a message is shown instead of the
      // player.
      if (it.uri.isNotEmpty()) {
        navigator.goToVideo(it)
      } else {
        showMessage(R.string.not_allowed_content)
      }
    })
  }
  fun showMessage(stringRes: Int) {
    view?.let {
      Snackbar.make(it, stringRes, Snackbar.LENGTH_LONG).setMaxLines(4)
        .apply{
          // Inside apply, view is the snackbar's own view, so this colors the snackbar and not the
          // fragment.
          view.setBackgroundColor(resources.getColor(R.color.colorSuccess))
        }
        .show()
    }
  }

  companion object {
    private const val ASSET_EXTRA = "asset_extra"

    fun getInstance(assetVod: AssetVod): InfoPageSeasonFragment {
      val infoPageSeasonFragment = InfoPageSeasonFragment()
      infoPageSeasonFragment.arguments = Bundle().apply { putString(ASSET_EXTRA, Gson().toJson(assetVod)) }
      return infoPageSeasonFragment
    }
  }
}
