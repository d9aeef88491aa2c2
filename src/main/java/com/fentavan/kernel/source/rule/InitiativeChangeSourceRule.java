package com.fentavan.kernel.source.rule;

import android.content.Context;

import com.fentavan.kernel.source.DeviceState;
import com.fentavan.kernel.source.data.SourceItem;

public class InitiativeChangeSourceRule extends AbsChangeSourceRule
{
	public static class Value
	{
		private SourceItem mSourceItem;

		public SourceItem getSourceItem()
		{
			return mSourceItem;
		}

		public Value(SourceItem sourceItem)
		{
			mSourceItem = sourceItem;
		}

		@Override
		public String toString()
		{
			return "InitiativeChangeSourceRuleValue,source = " + mSourceItem;
		}
	}

	public InitiativeChangeSourceRule(Context context, DeviceState dsm)
	{
		super(context, dsm);
	}

	@Override
	protected byte doGetType()
	{
		return AbsChangeSourceRule.TYPE_INITIATIVE;
	}

	@Override
	public int getAction(Object aValue, SourceItem aCurrentSource)
	{
		Value value = ((Value)aValue);
		SourceItem reqSourceItem = value.mSourceItem;
		int evt = reqSourceItem.getEvent();
		switch (evt)
		{
			// Events 1 and 100 push the source only if it needs no device (type -1) or its device
			// is ready. Otherwise the event ends in ACTION_NONE.
			case 1:
			case 100: {
				if (reqSourceItem.getDeviceType() == -1
						|| mDeviceStateManager.isDeviceReady(reqSourceItem.getDeviceType()))
				{
					return ACTION_SOURCE_PUSH;
				}
				break;
			}
			// Event 2 removes the source with no device check. Any other event does nothing.
			case 2: {
				return ACTION_SOURCE_REMOVE;
			}
		}
		return ACTION_NONE;
	}

	@Override
	public SourceItem getChangeSourceId(Object aValue)
	{
		// This reads the value passed in, not state kept from getAction.
		return ((Value)aValue).mSourceItem;
	}

}
