/*
 * Holds one table row's state, the instrument plus the Selected, Ask and Bid flags (each starting
 * false), which InstrumentTableModel reads and writes through these accessors.
 */
package com.dalralix.dds2.greed.gui.component.hdm;

import com.dalralix.api.Instrument;

class InstrumentRow {
        private Boolean selected = new Boolean(false);
        private Boolean askSelected = new Boolean(false);
        private Boolean bidSelected = new Boolean(false);
        private Instrument instrument = null ;

        public InstrumentRow(Instrument instrument) {
            setInstrument(instrument);
        }
        Boolean getSelected() {
            return selected;
        }
        /**
         * Pass non-null values: the model unboxes these flags in its conditions, so a null here
         * would throw NullPointerException there.
         */
        void setSelected(Boolean selected) {
            this.selected = selected;
        }
        Boolean getAskSelected() {
            return askSelected;
        }
        void setAskSelected(Boolean askSelected) {
            this.askSelected = askSelected;
        }
        Boolean getBidSelected() {
            return bidSelected;
        }
        void setBidSelected(Boolean bidSelected) {
        	this.bidSelected=bidSelected;
        }
		Instrument getInstrument() {
			return instrument;
		}
		void setInstrument(Instrument instrumentName) {
			this.instrument=instrumentName;
		}
    }
