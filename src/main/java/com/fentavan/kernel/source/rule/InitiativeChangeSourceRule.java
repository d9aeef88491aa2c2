package com.fentavan.kernel.source.rule;

import android.content.Context;

import com.fentavan.kernel.source.DeviceState;
import com.fentavan.kernel.source.data.SourceItem;
import com.fentavan.kernel.utils.KernelConstant;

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

	public InitiativeChangeSourceRule(Context context, DeviceState deviceState)
	{
		super(context, deviceState);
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
			// App in and event 100 push the source only if it needs no device or its device is
			// ready. Otherwise the event ends in ACTION_NONE.
			case KernelConstant.VALUE_APP_IN:
			case 100: {
				if (reqSourceItem.getDeviceType() == DeviceState.DEVICE_TYPE_NONE
						|| mDeviceState.isDeviceReady(reqSourceItem.getDeviceType()))
				{
					return ACTION_SOURCE_PUSH;
				}
				break;
			}
			// App out removes the source with no device check. Any other event does nothing.
			case KernelConstant.VALUE_APP_OUT: {
				return ACTION_SOURCE_REMOVE;
			}
		}
		return ACTION_NONE;
	}

	@Override
	public SourceItem getChangeSource(Object aValue)
	{
		// This reads the value passed in, not state kept from getAction.
		return ((Value)aValue).mSourceItem;
	}

}
