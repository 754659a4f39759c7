/*
 * Bundles one general settings message with an ordered list of per-instrument settings messages
 * into a single protocol message, marked as a router settings container. equals and hashCode
 * combine the superclass result with both members, delegating to the contained messages' own
 * methods. Element order and each element's fields therefore decide equality. toString prints both
 * members and then the inherited header fields, and toString(int) does the same within a character
 * budget, truncating with '...'.
 */
package com.dalralix.msg.router.settings;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.util.ArrayList;
import java.util.List;

@DirectHandler(DirectInvocationHandlerOvexSettingsContainer.class)
public class OvexSettingsContainer extends ProtocolMessage
	implements RouterSettingsContainer {

	private static final long serialVersionUID = 111000001899485271L;

	private OvexSettingsMessage ovexSettings;
	/**
	 * Starts as an empty ArrayList, so a fresh container returns a list here rather than null. A
	 * caller can still set null, and equals, hashCode and toString all handle that.
	 */
	private List<OvexInstrumentSettingsMessage> instrumentSettings = new ArrayList<OvexInstrumentSettingsMessage>();

	public OvexSettingsContainer() {
	}

	/**
	 * The general settings message is shared with the source, but the list is copied into a new
	 * ArrayList. Adding or removing elements on one container then leaves the other unchanged,
	 * while the element messages themselves stay shared. A null source list leaves this copy with
	 * its empty default list.
	 */
	public OvexSettingsContainer (OvexSettingsContainer object) {
		super (object);

		this.ovexSettings = object.ovexSettings;

		if (object.instrumentSettings != null)
			this.instrumentSettings = new ArrayList<OvexInstrumentSettingsMessage> (object.instrumentSettings);
	}

	public OvexSettingsMessage getOvexSettings() {
		return this.ovexSettings;
	}

	public void setOvexSettings (OvexSettingsMessage ovexSettings) {
		this.ovexSettings = ovexSettings;
	}

	/**
	 * Returns the live list, not a copy, so changes made through it alter this message's equality
	 * and hash.
	 */
	public List<OvexInstrumentSettingsMessage> getInstrumentSettings() {
		return this.instrumentSettings;
	}

	/**
	 * Stores the caller's list as it is, so later changes the caller makes show through this
	 * message.
	 */
	public void setInstrumentSettings (List<OvexInstrumentSettingsMessage> instrumentSettings) {
		this.instrumentSettings = instrumentSettings;
	}

	@Override
	public boolean equals (Object o) {
		if (this == o) return true;
		if ((o instanceof OvexSettingsContainer) == false) return false;
		if (super.equals (o) == false) return false;

		OvexSettingsContainer that = (OvexSettingsContainer) o;
		if (this.ovexSettings != null ? !this.ovexSettings.equals (that.ovexSettings) : that.ovexSettings != null) return false;
		// List equality goes element by element in order, so the same instrument settings in a
		// different order make the containers unequal.
		if (this.instrumentSettings != null ? !this.instrumentSettings.equals (that.instrumentSettings) : that.instrumentSettings != null) return false;
		return true;
	}

	@Override
	public int hashCode() {
		int prime = 31;
		int result = super.hashCode();

		result = 31 * result + (this.ovexSettings != null ? this.ovexSettings.hashCode() : 0);
		// List hashCode folds each element's hash in order, matching the ordered equality check. A
		// null list adds 0 and an empty list adds 1.
		result = 31 * result + (this.instrumentSettings != null ? this.instrumentSettings.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<OvexSettingsContainer(");

		if (this.ovexSettings != null) {
			sb.append("ovexSettings");
			sb.append("=");
			sb.append(objectToString (this.ovexSettings));
		}

		// The whole list is printed as one value through objectToString. A null ovexSettings
		// leaves a comma right after the opening parenthesis.
		if (this.instrumentSettings != null) {
			sb.append(",");
			sb.append("instrumentSettings");
			sb.append("=");
			sb.append(objectToString (this.instrumentSettings));
		}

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
	 * The budget starts one above length and shrinks by 23 for the prefix, 13 for 'ovexSettings=',
	 * 1 plus 19 for ',instrumentSettings=', and by each rendered value. The budget handed to
	 * objectToString can go negative; length 10 already leaves 11 - 23 = -12 after the prefix.
	 * Text longer than length is cut to length minus 3, and '...' is appended.
	 */
	@Override
	public String toString (int length) {
		int originalLength = length;
		if (length <= 3) return "";

		length++;

		StringBuilder sb = new StringBuilder();
		String str = "<OvexSettingsContainer(";
		sb.append(str); length -= str.length();

		if (this.ovexSettings != null) {
			sb.append("ovexSettings");
			sb.append("=");
			str = objectToString (this.ovexSettings, length -= 13);
			sb.append(str); length -= str.length();
		}

		if (this.instrumentSettings != null) {
			sb.append(",");	length--;
			sb.append("instrumentSettings");
			sb.append("=");
			str = objectToString (this.instrumentSettings, length -= 19);
			sb.append(str);
			length -= str.length();
		}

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

		// Only the real builder length decides the cut, so the result has at most length
		// characters.
		if (sb.length() > originalLength) {
			sb.setLength(originalLength - 3); sb.append("...");
		}

		return sb.toString();
	}
}
