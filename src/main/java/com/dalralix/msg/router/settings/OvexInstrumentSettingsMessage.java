/*
 * Holds per-instrument settings as a router settings message: an instrument name, a lot amount
 * that starts at 100000 and an exposure reset flag that starts as true. equals and hashCode extend
 * the superclass versions, so inherited state counts toward equality as well. Lot amounts match by
 * numeric value rather than by scale, and the hash is built to agree with that. toString lists the
 * fields that are set, while toString(int) builds the same text against a character budget and
 * cuts the result to that size.
 */
package com.dalralix.msg.router.settings;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;

import java.math.BigDecimal;

@DirectHandler(DirectInvocationHandlerOvexInstrumentSettingsMessage.class)
public class OvexInstrumentSettingsMessage extends RouterSettingsMessage {

	/**
	 * Fixed Java serialization version; changing it stops streams written with the old value from
	 * deserializing into this class.
	 */
	private static final long serialVersionUID = 110999997986606902L;

	private String instrument;
	/**
	 * A fresh instance starts with 100000 at scale zero; only the copy constructor and the setter
	 * replace it, and a null set here is handled by equals, hashCode and toString.
	 */
	private BigDecimal lotAmount = BigDecimal.valueOf(100000L);
	private boolean exposureResetEnabled = true;

	public OvexInstrumentSettingsMessage() {
	}

	/**
	 * Runs the superclass copy constructor first, then copies the three fields by reference.
	 */
	public OvexInstrumentSettingsMessage (OvexInstrumentSettingsMessage object) {
		super (object);

		this.instrument = object.instrument;
		this.lotAmount = object.lotAmount;
		this.exposureResetEnabled = object.exposureResetEnabled;
	}

	public String getInstrument() {
		return this.instrument;
	}

	public void setInstrument (String instrument) {
		this.instrument = instrument;
	}

	public BigDecimal getLotAmount() {
		return this.lotAmount;
	}

	public void setLotAmount (BigDecimal lotAmount) {
		this.lotAmount = lotAmount;
	}

	public boolean isExposureResetEnabled() {
		return this.exposureResetEnabled;
	}

	public void setExposureResetEnabled (boolean exposureResetEnabled) {
		this.exposureResetEnabled = exposureResetEnabled;
	}

	@Override
	public boolean equals (Object o) {
		if (this == o) return true;
		if ((o instanceof OvexInstrumentSettingsMessage) == false) return false;
		if (super.equals (o) == false) return false;

		OvexInstrumentSettingsMessage that = (OvexInstrumentSettingsMessage) o;
		if (this.instrument != null ? !this.instrument.equals (that.instrument) : that.instrument != null) return false;
		// compareTo is used instead of equals, so amounts that differ only in scale match: 100000
		// and 100000.00 compare as 0 and count as equal here, although BigDecimal.equals would
		// reject them.
		if (this.lotAmount != null ? !(that.lotAmount != null && this.lotAmount.compareTo (that.lotAmount) == 0) : that.lotAmount != null) return false;
		if (this.exposureResetEnabled != that.exposureResetEnabled) return false;	return true;
	}

	@Override
	public int hashCode() {
		int prime = 31;
		int result = super.hashCode();

		result = 31 * result + (this.instrument != null ? this.instrument.hashCode() : 0);
		// This must stay consistent with the compareTo test in equals. stripTrailingZeros brings
		// 100000.00 and 100000 to the same 1E+5 form, so equal amounts hash alike, and a zero of
		// any scale adds 0.
		result = 31 * result + (this.lotAmount != null && this.lotAmount.signum() != 0 ? this.lotAmount.stripTrailingZeros().hashCode() : 0);
		result = 31 * result + (this.exposureResetEnabled ? 1 : 0);	return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<OvexInstrumentSettingsMessage(");

		// The first part has no leading comma and every later part brings its own, so a null
		// instrument leaves a comma right after the opening parenthesis.
		if (this.instrument != null) {
			sb.append("instrument");
			sb.append("=");
			sb.append(objectToString (this.instrument));
		}

		if (this.lotAmount != null) {
			sb.append(",");
			sb.append("lotAmount");
			sb.append("=");
			sb.append(objectToString (this.lotAmount));
		}

		// The primitive flag is always printed, boxed so that the shared objectToString helper can
		// take it.
		sb.append(",");
		sb.append("exposureResetEnabled");
		sb.append("=");
		sb.append(objectToString (Boolean.valueOf (this.exposureResetEnabled)));

		// Inherited header fields follow, each printed only when non-null, in the same order as in
		// toString(int).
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
	 * The budget starts one above length and shrinks by the prefix, by each comma, by each label
	 * with its '=', and by each rendered value. Each value is rendered with whatever budget is
	 * left at that point. Example: length 20 gives the first 17 characters of the 31-character
	 * prefix followed by '...'.
	 */
	@Override
	public String toString (int length) {
		int originalLength = length;
		// Budgets of 3 or less give an empty string; the smallest non-empty result, for length 4,
		// is '<...'.
		if (length <= 3) return "";

		length++;

		StringBuilder sb = new StringBuilder();
		String str = "<OvexInstrumentSettingsMessage(";
		sb.append(str); length -= str.length();

		if (this.instrument != null) {
			sb.append("instrument");
			sb.append("=");
			// 11 is 'instrument' plus '='. Later parts take 1 off for the comma separately and
			// then the label plus one, for example 10 for 'lotAmount='.
			str = objectToString (this.instrument, length -= 11);
			sb.append(str); length -= str.length();
		}

		if (this.lotAmount != null) {
			sb.append(",");	length--;
			sb.append("lotAmount");
			sb.append("=");
			str = objectToString (this.lotAmount, length -= 10);
			sb.append(str);
			length -= str.length();
		}

		sb.append(",");
		length--;
		sb.append("exposureResetEnabled");
		sb.append("=");
		str = objectToString (Boolean.valueOf (this.exposureResetEnabled), length -= 21);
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

		// The cut depends on the real builder length, not the tracked budget, so the result is
		// never longer than originalLength.
		if (sb.length() > originalLength) {
			sb.setLength(originalLength - 3); sb.append("...");
		}

		return sb.toString();
	}
}
