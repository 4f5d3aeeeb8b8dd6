/*
 * Sorts DownloadItem values by ascending height; each compared value is cast to DownloadItem, so
 * any other type throws ClassCastException.
 */
package raldeza.asoft.com.raldeza.adapter

import java.util.Comparator

import raldeza.asoft.com.raldeza.model.DownloadItem

class DownloadItemHeightComparator<T> : Comparator<T> {

    override fun compare(t1: T, t2: T) = compareValues((t1 as DownloadItem).height, (t2 as DownloadItem).height)
}
