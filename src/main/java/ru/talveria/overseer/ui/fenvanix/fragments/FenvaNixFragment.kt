/*
 * Hosts a tabbed ViewPager2 and a separate search page held in a child container that a toolbar
 * SearchView shows and hides. onViewCreated fetches the view model, connects the pager to the tab
 * strip through FenvaNixTabConfigurator, and adds the search PagerFragment once.
 * onCreateOptionsMenu then wires the SearchView: opening or closing it resets searchLiveData to
 * LOADING and toggles the container, and typing calls viewModel.search. The menu listeners read
 * viewModel, so onViewCreated must assign it before any of them fire.
 */
package ru.talveria.overseer.ui.fenvanix.fragments

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.di.DaggerAppComponent
import app.fenvanix.PagerAdapter
import app.ui.pager.fragment.PagerFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import ru.talveria.overseer.R
import ru.talveria.overseer.application.App
import ru.talveria.overseer.model.ApiResponse
import ru.talveria.overseer.ui.fenvanix.FenvaNixViewModel

class FenvaNixFragment: Fragment(R.layout.fragment_lost_film) {

    lateinit var viewModel: FenvaNixViewModel
    lateinit var searchView: SearchView
    lateinit var searchFragment: PagerFragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // viewModel is lateinit and the menu callbacks use it, so it is assigned first. The
        // component is cast to DaggerAppComponent to reach the provider.
        viewModel = (App.getAppComponent() as DaggerAppComponent).fenvaNixViewModelProvider.get()

        // Without this call onCreateOptionsMenu never runs, so searchView is never set and no
        // listeners exist.
        setHasOptionsMenu(true)

        val pagerAdapter = PagerAdapter(requireActivity())
        val viewPager: ViewPager2 = requireView().findViewById(R.id.lf_view_pager)
        viewPager.adapter = pagerAdapter

        val tabLayout: TabLayout = requireView().findViewById(R.id.lf_tabLayout)
        val tabConfigurationStrategy =
            FenvaNixTabConfigurator(pagerAdapter)
        // attach() keeps the tabs in step with the pager's pages, and FenvaNixTabConfigurator sets
        // each tab's text.
        TabLayoutMediator(
            tabLayout,
            requireView().findViewById(R.id.lf_view_pager),
            tabConfigurationStrategy
        ).attach()

        // A view made again (back from a show, or after rotation) keeps the search page the child
        // manager already holds, so only one entry ever sits on the child back stack.
        searchFragment = childFragmentManager.findFragmentById(R.id.search_layout) as PagerFragment?
            ?: PagerFragment()
        // A fragment that is already added keeps the arguments from its first pass, so only a new
        // instance gets them and a transaction.
        if (searchFragment.isAdded) return
        searchFragment.arguments = Bundle().apply {
            putString("page", "search")
        }
        // The custom pop animations apply when this back-stack entry is popped from the child
        // manager.
        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.nav_default_enter_anim,
                R.anim.nav_default_exit_anim,
                R.anim.nav_default_pop_enter_anim,
                R.anim.nav_default_pop_exit_anim
            )
            .replace(R.id.search_layout, searchFragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * A nested class, not inner, so it holds no reference to the fragment. adapter.titles needs an
     * entry for every page position, or onConfigureTab throws.
     */
    class FenvaNixTabConfigurator(val adapter: PagerAdapter) : TabLayoutMediator.TabConfigurationStrategy {

        override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
            val pageTitle = adapter.titles[position]
            tab.setText(pageTitle)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.lf_menu, menu)
        val searchItem = menu.findItem(R.id.app_bar_search)
        searchView = searchItem.actionView as SearchView

        //Ресетит поиск на обычное состояние
        searchView.setOnSearchClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The reset puts LOADING in place with both other fields null. It is the same
                // value that onClose sets.
                viewModel.searchLiveData.setValue(
                    ApiResponse(
                        ApiResponse.Status.LOADING,
                        null,
                        null
                    )
                )
                val searchLayout = requireView().findViewById<FrameLayout>(R.id.search_layout)
                // Made visible here and set to GONE in onClose, so the search page takes up no
                // space while search is closed.
                searchLayout.visibility = View.VISIBLE
            }

        })
        //Ресетит поиск на обычное состояние
        searchView.setOnCloseListener(object : SearchView.OnCloseListener {
            override fun onClose(): Boolean {
                viewModel.searchLiveData.setValue(
                    ApiResponse(
                        ApiResponse.Status.LOADING,
                        null,
                        null
                    )
                )
                val searchLayout = requireView().findViewById<FrameLayout>(R.id.search_layout)
                searchLayout.visibility = View.GONE
                // Returning false lets SearchView carry out its default close, which clears the
                // query and collapses the view.
                return false
            }
        })
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                // Every change is searched, including the empty string left when the field is
                // cleared.
                if (newText != null)
                    viewModel.search(newText)
                return true
            }

            override fun onQueryTextSubmit(newText: String?): Boolean {
                if (newText != null)
                    viewModel.search(newText)
                // Returning true marks the submit as handled, so SearchView does not run its
                // default search action.
                return true
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // No item is handled here; false lets the usual menu handling continue.
        return when (item.itemId) {

            else -> false
        }
    }
}
