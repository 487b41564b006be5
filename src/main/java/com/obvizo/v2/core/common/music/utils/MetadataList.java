/*
 * Keeps a bounded, insertion-ordered list of IceCast metadata, with the oldest entry at index zero
 * and the newest at the end. Single adds evict the oldest entry once the list is full, while bulk
 * adds only fill the free slots. Both kinds of add drop null entries and entries whose isNull() is
 * true.
 */
package com.obvizo.v2.core.common.music.utils;

import java.util.ArrayList;
import java.util.List;

public final class MetadataList {
	
	private int mMaxSize;
	private List mData;
	
	public MetadataList(int size)
	{
		mMaxSize = size;
		mData = new ArrayList(mMaxSize);
	}
	
	public MetadataList(IceCastMetadata data)
	{
		mMaxSize = 1;
		mData = new ArrayList(mMaxSize);
		add(data);
	}
	
	public final void clear()
	{
		mData.clear();
	}
	
	public final IceCastMetadata get(int index)
	{
		if(mData.size() > index)
			return (IceCastMetadata)mData.get(index);
		
		return null;
	}
	
	public final IceCastMetadata getFirst()
	{
		if(mData.size() > 0)
			return (IceCastMetadata)mData.get(0);
		
		return null;
	}
	
	public final IceCastMetadata getLatest()
	{
		if(mData.size() > 0)
			return get(mData.size() - 1);
		
		return null;
	}
	
	public List<IceCastMetadata> getListItems()
	{
		return mData;
	}
	
	public final boolean isEmpty()
	{
		return mData.isEmpty();
	}
	
	public final int size()
	{
		return mData.size();
	}
	
	public void add(IceCastMetadata data)
	{
		if(data != null && !data.isNull()){
			int q_size=mData.size();
			// When the list is full, the oldest entry is removed first: with a max size of 3
			// holding A,B,C, adding D leaves B,C,D.
			if(q_size == mMaxSize) {
				mData.remove(0);
			}			
			
			mData.add(data);
		}
	}
	
	public void addAll(MetadataList data)
	{
		// Bulk adds never evict and fill free slots from the start of the source. A skipped null
		// entry still uses up one slot of the limit.
		int max_capacity = mMaxSize - mData.size();
		int limit = Math.min(max_capacity, data.size());
		IceCastMetadata it;
		
		for(int i=0; i < limit; ++i)
		{
			it = data.get(i);
			if(it != null && !it.isNull())
				mData.add(it);
			it = null;
		}
	}

}
