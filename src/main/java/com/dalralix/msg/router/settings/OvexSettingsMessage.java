/*
 * Carries general router settings values: an account id, a marketplace name, a lock flag, an
 * exposure sharing priority and an exposure sharing flag. Each has a default set at construction.
 * The copy constructor duplicates the superclass state and all five fields, and equals and
 * hashCode extend the superclass versions field by field. toString prints every field plus the
 * inherited header fields that are non-null, and toString(int) builds the same text against a
 * character budget, ending it with '...' when it would pass the requested length.
 */
package com.dalralix.msg.router.settings;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;

@DirectHandler(DirectInvocationHandlerOvexSettingsMessage.class)
public class OvexSettingsMessage extends RouterSettingsMessage {

	private static final long serialVersionUID = 111000000291408221L;

	/**
	 * A fresh instance carries account id '0', marketplace 'OVER-EXPOSURE', locked true, priority
	 * 5 and sharing off; only the copy constructor and the setters change these.
	 */
	private String accountId = "0";
	private String marketPlaceName = "OVER-EXPOSURE";
	private boolean locked = true;
	/**
	 * No range is enforced; the setter accepts any int, including negatives.
	 */
	private int exposureSharingPriority = 5;
	private boolean enabledExposureSharing = false;

	public OvexSettingsMessage() {
	}

	/**
	 * All five fields are copied after the superclass copy, so the copy equals its source whenever
	 * the superclass state does.
	 */
	public OvexSettingsMessage (OvexSettingsMessage object) {
		super (object);

		this.accountId = object.accountId;
		this.marketPlaceName = object.marketPlaceName;
		this.locked = object.locked;
		this.exposureSharingPriority = object.exposureSharingPriority;
		this.enabledExposureSharing = object.enabledExposureSharing;
	}

	public String getAccountId() {
		return this.accountId;
	}

	public void setAccountId (String accountId) {
		this.accountId = accountId;
	}

	public String getMarketPlaceName() {
		return this.marketPlaceName;
	}

	public void setMarketPlaceName (String marketPlaceName) {
		this.marketPlaceName = marketPlaceName;
	}

	public boolean isLocked() {
		return this.locked;
	}

	public void setLocked (boolean locked) {
		this.locked = locked;
	}

	public int getExposureSharingPriority() {
		return this.exposureSharingPriority;
	}

	public void setExposureSharingPriority (int exposureSharingPriority) {
		this.exposureSharingPriority = exposureSharingPriority;
	}

	public boolean isEnabledExposureSharing() {
		return this.enabledExposureSharing;
	}

	public void setEnabledExposureSharing (boolean enabledExposureSharing) {
		this.enabledExposureSharing = enabledExposureSharing;
	}

	@Override
	public boolean equals (Object o) {
		if (this == o) return true;
		if ((o instanceof OvexSettingsMessage) == false) return false;
		if (super.equals (o) == false) return false;

		OvexSettingsMessage that = (OvexSettingsMessage) o;
		// Strings compare by content; two nulls count as equal, and a null never equals a non-null
		// value.
		if (this.accountId != null ? !this.accountId.equals (that.accountId) : that.accountId != null) return false;
		if (this.marketPlaceName != null ? !this.marketPlaceName.equals (that.marketPlaceName) : that.marketPlaceName != null) return false;
		if (this.locked != that.locked) return false;
		// Priority and both flags compare as primitives, so any difference, such as priority 5
		// against 6, makes the messages unequal.
		if (this.exposureSharingPriority != that.exposureSharingPriority) return false;
		if (this.enabledExposureSharing != that.enabledExposureSharing) return false;	return true;
	}

	@Override
	public int hashCode() {
		int prime = 31;
		int result = super.hashCode();

		result = 31 * result + (this.accountId != null ? this.accountId.hashCode() : 0);
		result = 31 * result + (this.marketPlaceName != null ? this.marketPlaceName.hashCode() : 0);
		// Booleans add 1 or 0.
		result = 31 * result + (this.locked ? 1 : 0);
		// The priority enters as its raw int, and one more step follows, so raising it from 5 to 6
		// shifts the final hash by exactly 31.
		result = 31 * result + this.exposureSharingPriority;
		result = 31 * result + (this.enabledExposureSharing ? 1 : 0);	return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<OvexSettingsMessage(");

		// The first part has no leading comma and every later part brings its own, so a null
		// accountId leaves a comma right after the opening parenthesis.
		if (this.accountId != null) {
			sb.append("accountId");
			sb.append("=");
			sb.append(objectToString (this.accountId));
		}

		if (this.marketPlaceName != null) {
			sb.append(",");
			sb.append("marketPlaceName");
			sb.append("=");
			sb.append(objectToString (this.marketPlaceName));
		}

		// The three primitive fields are always printed, boxed so that the shared objectToString
		// helper can take them.
		sb.append(",");
		sb.append("locked");
		sb.append("=");
		sb.append(objectToString (Boolean.valueOf (this.locked)));

		sb.append(",");
		sb.append("exposureSharingPriority");
		sb.append("=");
		sb.append(objectToString (Integer.valueOf (this.exposureSharingPriority)));

		sb.append(",");
		sb.append("enabledExposureSharing");
		sb.append("=");
		sb.append(objectToString (Boolean.valueOf (this.enabledExposureSharing)));

		if (getSynchRequestId() != null) {
			sb.append(",");
			sb.append("synchRequestId");
			sb.append("=");
			sb.append(objectToString (getSynchRequestId()));
		}

		if (getUserId() != null) {
			sb.append(",");
			sb.append("userId");
			sb.append("=");
			sb.append(objectToString (getUserId()));
		}

		if (getRequestId() != null) {
			sb.append(",");
			sb.append("requestId");
			sb.append("=");
			sb.append(objectToString (getRequestId()));
		}

		if (getAccountLoginId() != null) {
			sb.append(",");
			sb.append("accountLoginId");
			sb.append("=");
			sb.append(objectToString (getAccountLoginId()));
		}

		if (getSourceNode() != null) {
			sb.append(",");
			sb.append("sourceNode");
			sb.append("=");
			sb.append(objectToString (getSourceNode()));
		}

		if (getSourceServiceType() != null) {
			sb.append(",");
			sb.append("sourceServiceType");
			sb.append("=");
			sb.append(objectToString (getSourceServiceType()));
		}

		if (getTimestamp() != null) {
			sb.append(",");
			sb.append("timestamp");
			sb.append("=");
			sb.append(objectToString (getTimestamp()));
		}

		if (getCounter() != null) {
			sb.append(",");
			sb.append("counter");
			sb.append("=");
			sb.append(objectToString (getCounter()));
		}

		sb.append(")>");
		return sb.toString();
	}

	/**
	 * The budget starts one above length and shrinks by 21 for '<OvexSettingsMessage(', by each
	 * comma, and by each label with its '=' (10 for 'accountId=', 16 for 'marketPlaceName=' and so
	 * on). It also shrinks by each rendered value, and every value is rendered with the budget
	 * left at that point. Lengths of 3 or less give an empty string.
	 */
	@Override
	public String toString (int length) {
		int originalLength = length;
		if (length <= 3) return "";

		length++;

		StringBuilder sb = new StringBuilder();
		String str = "<OvexSettingsMessage(";
		sb.append(str); length -= str.length();

		if (this.accountId != null) {
			sb.append("accountId");
			sb.append("=");
			str = objectToString (this.accountId, length -= 10);
			sb.append(str); length -= str.length();
		}

		if (this.marketPlaceName != null) {
			sb.append(",");	length--;
			sb.append("marketPlaceName");
			sb.append("=");
			str = objectToString (this.marketPlaceName, length -= 16);
			sb.append(str);
			length -= str.length();
		}

		sb.append(",");
		length--;
		sb.append("locked");
		sb.append("=");
		str = objectToString (Boolean.valueOf (this.locked), length -= 7);
		sb.append(str);
		length -= str.length();

		sb.append(",");
		length--;
		sb.append("exposureSharingPriority");
		sb.append("=");
		// 24 is 'exposureSharingPriority' plus '='; the comma was taken off one line earlier.
		str = objectToString (Integer.valueOf (this.exposureSharingPriority), length -= 24);
		sb.append(str);
		length -= str.length();

		sb.append(",");
		length--;
		sb.append("enabledExposureSharing");
		sb.append("=");
		// 23 is 'enabledExposureSharing' plus '='.
		str = objectToString (Boolean.valueOf (this.enabledExposureSharing), length -= 23);
		sb.append(str);
		length -= str.length();

		if (getSynchRequestId() != null) {
			sb.append(",");
			length--;
			sb.append("synchRequestId");
			sb.append("=");
			str = objectToString (getSynchRequestId(), length -= 15);
			sb.append(str);
			length -= str.length();
		}

		if (getUserId() != null) {
			sb.append(",");
			length--;
			sb.append("userId");
			sb.append("=");
			str = objectToString (getUserId(), length -= 7);
			sb.append(str);
			length -= str.length();
		}

		if (getRequestId() != null) {
			sb.append(",");
			length--;
			sb.append("requestId");
			sb.append("=");
			str = objectToString (getRequestId(), length -= 10);
			sb.append(str);
			length -= str.length();
		}

		if (getAccountLoginId() != null) {
			sb.append(",");
			length--;
			sb.append("accountLoginId");
			sb.append("=");
			str = objectToString (getAccountLoginId(), length -= 15);
			sb.append(str);
			length -= str.length();
		}

		if (getSourceNode() != null) {
			sb.append(",");
			length--;
			sb.append("sourceNode");
			sb.append("=");
			str = objectToString (getSourceNode(), length -= 11);
			sb.append(str);
			length -= str.length();
		}

		if (getSourceServiceType() != null) {
			sb.append(",");
			length--;
			sb.append("sourceServiceType");
			sb.append("=");
			str = objectToString (getSourceServiceType(), length -= 18);
			sb.append(str);
			length -= str.length();
		}

		if (getTimestamp() != null) {
			sb.append(",");
			length--;
			sb.append("timestamp");
			sb.append("=");
			str = objectToString (getTimestamp(), length -= 10);
			sb.append(str);
			length -= str.length();
		}

		if (getCounter() != null) {
			sb.append(",");
			length--;
			sb.append("counter");
			sb.append("=");
			str = objectToString (getCounter(), length -= 8);
			sb.append(str);
			length -= str.length();
		}

		sb.append(")>");
		length -= 2;

		// Example with the default account id: length 30 keeps 27 characters, the whole
		// 21-character prefix plus 'accoun', and then appends '...'.
		if (sb.length() > originalLength) {
			sb.setLength(originalLength - 3); sb.append("...");
		}

		return sb.toString();
	}
}
