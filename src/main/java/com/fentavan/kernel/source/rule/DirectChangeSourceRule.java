package com.fentavan.kernel.source.rule;

import android.content.Context;

import com.fentavan.kernel.source.DBUtils;
import com.fentavan.kernel.source.DeviceState;
import com.fentavan.kernel.source.SourceConstant;
import com.fentavan.kernel.source.data.SourceItem;

/**
 * getChangeSource returns the item set by the last getAction call, not one derived from its
 * argument.
 */
public class DirectChangeSourceRule extends AbsChangeSourceRule
{

	private SourceItem mSourceItem;

	public DirectChangeSourceRule(Context context, DeviceState deviceState)
	{
		super(context, deviceState);
	}

	@Override
	public int getAction(Object aValue, SourceItem aCurrentSource)
	{
		Value v = (Value)aValue;
		byte sid = v.getSourceID();
		// The Android source id selects the launcher's init source.
		if (sid == SourceConstant.SOURCE_ANDROID)
		{
			mSourceItem = DBUtils.getInitSourceByAppid(mContext, SourceConstant.APPID_LAUNCHER);
		}
		else
		{
			mSourceItem = DBUtils.getInitSourceBySourceId(mContext, sid);
		}
		
		// Clears the entity flag on the fetched item before the checks. A source id with no item
		// gives no action.
		if (mSourceItem != null)
		{
			mSourceItem.setEntity(false);
		}
		
		if (isNeedStartApp(aCurrentSource, mSourceItem))
		{
			return ACTION_SOURCE_CHANGE;
		}
		else
		{
			return ACTION_NONE;
		}
	}

	@Override
	public SourceItem getChangeSource(Object aValue)
	{
		return mSourceItem;
	}

	public static class Value
	{
		private byte mSourceID;

		public byte getSourceID()
		{
			return mSourceID;
		}

		public Value(byte sourceID)
		{
			mSourceID = sourceID;
		}
	}

	@Override
	protected byte doGetType()
	{
		return AbsChangeSourceRule.TYPE_DIRECT;
	}
}
