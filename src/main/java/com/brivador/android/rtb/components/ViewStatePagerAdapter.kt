package com.brivador.android.rtb.components

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Pages a fixed list of fragments in a ViewPager, keeping their saved state. A page's title is
 * the entry of [titles] at its position; pages without one have no title (tab layouts then label
 * their tabs themselves).
 */
@Suppress("DEPRECATION")
class ViewStatePagerAdapter(
    fragmentManager: FragmentManager,
    private val fragments: List<Fragment>,
    private val titles: Array<String>
) : FragmentStatePagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
