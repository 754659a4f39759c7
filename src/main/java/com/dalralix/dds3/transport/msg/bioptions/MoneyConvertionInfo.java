/*
 * Plain mutable carrier of 38 values: BigDecimal amounts and rates, String codes, Long
 * identifiers, one boolean, and two nested instances of this same class. Each value is read and
 * written through a getter and setter pair. The copy constructor, equals, hashCode and both
 * toString forms each delegate to ProtocolObject first and then walk the fields in declaration
 * order. Equality and the 31-based hash treat each field null-safely, so two objects match only
 * when every field is null in both or equal in both. Text output skips null fields but always
 * prints modifyBalance. The length-limited form passes a shrinking character budget to each value
 * and then cuts the whole string with "..." if it is still too long.
 */
package com.dalralix.dds3.transport.msg.bioptions;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolObject;
import java.math.BigDecimal;

/**
 * Money convertion info: amount, amountCurrency, amountBalance, comRate, comMarkup, comType, clientAmount, clientCurrency, clientConvertionRateBase, clientConvertionRate, clientConvertionInstrument, clientBalance, traderAmount, traderCurrency, traderConvertionRate, traderConvertionInstrument, pl, unrealizedPl, turnoverPrimary, transProd, transProdt, payInstrId, payInstrSqn, comId, comSqn, markupId, markupSqn, targetCust, targetCusts, targetProd, targetProdt, modifyBalance, systemAmount, systemCurrency, systemConvertionRate, systemConvertionInstrument, dbAccountId, externalRef.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerMoneyConvertionInfo.class)
public class MoneyConvertionInfo extends ProtocolObject {

    /**
     * Fixed stream identifier for Java serialization; changing it makes instances serialized under
     * the old value unreadable by this class.
     */
    private static final long serialVersionUID = 110000406070290000L;

    /**
     * Monetary values are BigDecimal, so equals compares scale as well as value: an amount of 1.0
     * and one of 1.00 make two objects unequal, and their hashes differ too.
     */
    private BigDecimal amount;
    private String amountCurrency;
    private BigDecimal amountBalance;
    private BigDecimal comRate;
    private BigDecimal comMarkup;
    private String comType;
    private BigDecimal clientAmount;
    private String clientCurrency;
    private BigDecimal clientConvertionRateBase;
    private BigDecimal clientConvertionRate;
    private String clientConvertionInstrument;
    private BigDecimal clientBalance;
    private BigDecimal traderAmount;
    private String traderCurrency;
    private BigDecimal traderConvertionRate;
    private String traderConvertionInstrument;
    /**
     * pl and unrealizedPl hold further instances of this class, so equals, hashCode and both
     * toString forms recurse into them. A chain of these that leads back to the same object would
     * recurse without end.
     */
    private MoneyConvertionInfo pl;
    private MoneyConvertionInfo unrealizedPl;
    private BigDecimal turnoverPrimary;
    private String transProd;
    private String transProdt;
    /**
     * Identifiers use the Long wrapper so they can be null. A null one is skipped by toString and
     * compares equal only to another null.
     */
    private Long payInstrId;
    private Long payInstrSqn;
    private Long comId;
    private Long comSqn;
    private Long markupId;
    private Long markupSqn;
    private String targetCust;
    private String targetCusts;
    private String targetProd;
    private String targetProdt;
    /**
     * The only primitive field: it defaults to false, can never be null, and is therefore printed
     * by both toString forms every time.
     */
    private boolean modifyBalance;
    private BigDecimal systemAmount;
    private String systemCurrency;
    private BigDecimal systemConvertionRate;
    private String systemConvertionInstrument;
    private Long dbAccountId;
    private String externalRef;

    /**
     * Leaves every reference field null and modifyBalance false; values are then filled in through
     * the setters.
     */
    public MoneyConvertionInfo() {
    }

    /**
     * Field-by-field copy; object must not be null, since its fields are read directly. References
     * are copied, not the objects behind them. The copy therefore shares the same pl and
     * unrealizedPl instances with the source, and a change made through either one's nested object
     * is seen by both.
     */
    public MoneyConvertionInfo(MoneyConvertionInfo object) {
        super(object);
        this.amount = object.amount;
        this.amountCurrency = object.amountCurrency;
        this.amountBalance = object.amountBalance;
        this.comRate = object.comRate;
        this.comMarkup = object.comMarkup;
        this.comType = object.comType;
        this.clientAmount = object.clientAmount;
        this.clientCurrency = object.clientCurrency;
        this.clientConvertionRateBase = object.clientConvertionRateBase;
        this.clientConvertionRate = object.clientConvertionRate;
        this.clientConvertionInstrument = object.clientConvertionInstrument;
        this.clientBalance = object.clientBalance;
        this.traderAmount = object.traderAmount;
        this.traderCurrency = object.traderCurrency;
        this.traderConvertionRate = object.traderConvertionRate;
        this.traderConvertionInstrument = object.traderConvertionInstrument;
        this.pl = object.pl;
        this.unrealizedPl = object.unrealizedPl;
        this.turnoverPrimary = object.turnoverPrimary;
        this.transProd = object.transProd;
        this.transProdt = object.transProdt;
        this.payInstrId = object.payInstrId;
        this.payInstrSqn = object.payInstrSqn;
        this.comId = object.comId;
        this.comSqn = object.comSqn;
        this.markupId = object.markupId;
        this.markupSqn = object.markupSqn;
        this.targetCust = object.targetCust;
        this.targetCusts = object.targetCusts;
        this.targetProd = object.targetProd;
        this.targetProdt = object.targetProdt;
        this.modifyBalance = object.modifyBalance;
        this.systemAmount = object.systemAmount;
        this.systemCurrency = object.systemCurrency;
        this.systemConvertionRate = object.systemConvertionRate;
        this.systemConvertionInstrument = object.systemConvertionInstrument;
        this.dbAccountId = object.dbAccountId;
        this.externalRef = object.externalRef;
    }

    /**
     * The accessors neither check nor convert values. Any reference field may be set to null, and
     * equals, hashCode and toString all accept that.
     */
    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getAmountCurrency() {
        return amountCurrency;
    }

    public void setAmountCurrency(String amountCurrency) {
        this.amountCurrency = amountCurrency;
    }

    public BigDecimal getAmountBalance() {
        return amountBalance;
    }

    public void setAmountBalance(BigDecimal amountBalance) {
        this.amountBalance = amountBalance;
    }

    public BigDecimal getComRate() {
        return comRate;
    }

    public void setComRate(BigDecimal comRate) {
        this.comRate = comRate;
    }

    public BigDecimal getComMarkup() {
        return comMarkup;
    }

    public void setComMarkup(BigDecimal comMarkup) {
        this.comMarkup = comMarkup;
    }

    public String getComType() {
        return comType;
    }

    public void setComType(String comType) {
        this.comType = comType;
    }

    public BigDecimal getClientAmount() {
        return clientAmount;
    }

    public void setClientAmount(BigDecimal clientAmount) {
        this.clientAmount = clientAmount;
    }

    public String getClientCurrency() {
        return clientCurrency;
    }

    public void setClientCurrency(String clientCurrency) {
        this.clientCurrency = clientCurrency;
    }

    public BigDecimal getClientConvertionRateBase() {
        return clientConvertionRateBase;
    }

    public void setClientConvertionRateBase(BigDecimal clientConvertionRateBase) {
        this.clientConvertionRateBase = clientConvertionRateBase;
    }

    public BigDecimal getClientConvertionRate() {
        return clientConvertionRate;
    }

    public void setClientConvertionRate(BigDecimal clientConvertionRate) {
        this.clientConvertionRate = clientConvertionRate;
    }

    public String getClientConvertionInstrument() {
        return clientConvertionInstrument;
    }

    public void setClientConvertionInstrument(String clientConvertionInstrument) {
        this.clientConvertionInstrument = clientConvertionInstrument;
    }

    public BigDecimal getClientBalance() {
        return clientBalance;
    }

    public void setClientBalance(BigDecimal clientBalance) {
        this.clientBalance = clientBalance;
    }

    public BigDecimal getTraderAmount() {
        return traderAmount;
    }

    public void setTraderAmount(BigDecimal traderAmount) {
        this.traderAmount = traderAmount;
    }

    public String getTraderCurrency() {
        return traderCurrency;
    }

    public void setTraderCurrency(String traderCurrency) {
        this.traderCurrency = traderCurrency;
    }

    public BigDecimal getTraderConvertionRate() {
        return traderConvertionRate;
    }

    public void setTraderConvertionRate(BigDecimal traderConvertionRate) {
        this.traderConvertionRate = traderConvertionRate;
    }

    public String getTraderConvertionInstrument() {
        return traderConvertionInstrument;
    }

    public void setTraderConvertionInstrument(String traderConvertionInstrument) {
        this.traderConvertionInstrument = traderConvertionInstrument;
    }

    public MoneyConvertionInfo getPl() {
        return pl;
    }

    /**
     * Stores the given instance itself rather than a copy, so later changes made to it show
     * through this object and through its equals, hash and text.
     */
    public void setPl(MoneyConvertionInfo pl) {
        this.pl = pl;
    }

    public MoneyConvertionInfo getUnrealizedPl() {
        return unrealizedPl;
    }

    public void setUnrealizedPl(MoneyConvertionInfo unrealizedPl) {
        this.unrealizedPl = unrealizedPl;
    }

    public BigDecimal getTurnoverPrimary() {
        return turnoverPrimary;
    }

    public void setTurnoverPrimary(BigDecimal turnoverPrimary) {
        this.turnoverPrimary = turnoverPrimary;
    }

    public String getTransProd() {
        return transProd;
    }

    public void setTransProd(String transProd) {
        this.transProd = transProd;
    }

    public String getTransProdt() {
        return transProdt;
    }

    public void setTransProdt(String transProdt) {
        this.transProdt = transProdt;
    }

    public Long getPayInstrId() {
        return payInstrId;
    }

    public void setPayInstrId(Long payInstrId) {
        this.payInstrId = payInstrId;
    }

    public Long getPayInstrSqn() {
        return payInstrSqn;
    }

    public void setPayInstrSqn(Long payInstrSqn) {
        this.payInstrSqn = payInstrSqn;
    }

    public Long getComId() {
        return comId;
    }

    public void setComId(Long comId) {
        this.comId = comId;
    }

    public Long getComSqn() {
        return comSqn;
    }

    public void setComSqn(Long comSqn) {
        this.comSqn = comSqn;
    }

    public Long getMarkupId() {
        return markupId;
    }

    public void setMarkupId(Long markupId) {
        this.markupId = markupId;
    }

    public Long getMarkupSqn() {
        return markupSqn;
    }

    public void setMarkupSqn(Long markupSqn) {
        this.markupSqn = markupSqn;
    }

    public String getTargetCust() {
        return targetCust;
    }

    public void setTargetCust(String targetCust) {
        this.targetCust = targetCust;
    }

    public String getTargetCusts() {
        return targetCusts;
    }

    public void setTargetCusts(String targetCusts) {
        this.targetCusts = targetCusts;
    }

    public String getTargetProd() {
        return targetProd;
    }

    public void setTargetProd(String targetProd) {
        this.targetProd = targetProd;
    }

    public String getTargetProdt() {
        return targetProdt;
    }

    public void setTargetProdt(String targetProdt) {
        this.targetProdt = targetProdt;
    }

    public boolean isModifyBalance() {
        return modifyBalance;
    }

    /**
     * Accepts only true or false. Unlike the other fields, this one cannot be unset, so it always
     * takes part in comparison and output.
     */
    public void setModifyBalance(boolean modifyBalance) {
        this.modifyBalance = modifyBalance;
    }

    public BigDecimal getSystemAmount() {
        return systemAmount;
    }

    public void setSystemAmount(BigDecimal systemAmount) {
        this.systemAmount = systemAmount;
    }

    public String getSystemCurrency() {
        return systemCurrency;
    }

    public void setSystemCurrency(String systemCurrency) {
        this.systemCurrency = systemCurrency;
    }

    public BigDecimal getSystemConvertionRate() {
        return systemConvertionRate;
    }

    public void setSystemConvertionRate(BigDecimal systemConvertionRate) {
        this.systemConvertionRate = systemConvertionRate;
    }

    public String getSystemConvertionInstrument() {
        return systemConvertionInstrument;
    }

    public void setSystemConvertionInstrument(String systemConvertionInstrument) {
        this.systemConvertionInstrument = systemConvertionInstrument;
    }

    public Long getDbAccountId() {
        return dbAccountId;
    }

    public void setDbAccountId(Long dbAccountId) {
        this.dbAccountId = dbAccountId;
    }

    public String getExternalRef() {
        return externalRef;
    }

    public void setExternalRef(String externalRef) {
        this.externalRef = externalRef;
    }

    /**
     * Checks identity first, then runs a type test that also rejects null, then compares the
     * superclass state. Only after that does it compare the fields, in declaration order,
     * returning on the first mismatch.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof test returns false for a null argument before the cast further down is
        // reached.
        if (!(o instanceof MoneyConvertionInfo)) return false;
        if (!super.equals(o)) return false;

        // This cast cannot fail, because of the instanceof test above.
        MoneyConvertionInfo that = (MoneyConvertionInfo) o;
        // Each line is a null-safe comparison: two nulls match, a null and a non-null do not, and
        // otherwise the value's own equals decides.
        if (amount != null ? !amount.equals(that.amount) : that.amount != null) return false;
        if (amountCurrency != null ? !amountCurrency.equals(that.amountCurrency) : that.amountCurrency != null) return false;
        if (amountBalance != null ? !amountBalance.equals(that.amountBalance) : that.amountBalance != null) return false;
        if (comRate != null ? !comRate.equals(that.comRate) : that.comRate != null) return false;
        if (comMarkup != null ? !comMarkup.equals(that.comMarkup) : that.comMarkup != null) return false;
        if (comType != null ? !comType.equals(that.comType) : that.comType != null) return false;
        if (clientAmount != null ? !clientAmount.equals(that.clientAmount) : that.clientAmount != null) return false;
        if (clientCurrency != null ? !clientCurrency.equals(that.clientCurrency) : that.clientCurrency != null) return false;
        if (clientConvertionRateBase != null ? !clientConvertionRateBase.equals(that.clientConvertionRateBase) : that.clientConvertionRateBase != null) return false;
        if (clientConvertionRate != null ? !clientConvertionRate.equals(that.clientConvertionRate) : that.clientConvertionRate != null) return false;
        if (clientConvertionInstrument != null ? !clientConvertionInstrument.equals(that.clientConvertionInstrument) : that.clientConvertionInstrument != null) return false;
        if (clientBalance != null ? !clientBalance.equals(that.clientBalance) : that.clientBalance != null) return false;
        if (traderAmount != null ? !traderAmount.equals(that.traderAmount) : that.traderAmount != null) return false;
        if (traderCurrency != null ? !traderCurrency.equals(that.traderCurrency) : that.traderCurrency != null) return false;
        if (traderConvertionRate != null ? !traderConvertionRate.equals(that.traderConvertionRate) : that.traderConvertionRate != null) return false;
        if (traderConvertionInstrument != null ? !traderConvertionInstrument.equals(that.traderConvertionInstrument) : that.traderConvertionInstrument != null) return false;
        // Calls equals on the nested instance, which compares its own fields and any instances
        // nested further inside it.
        if (pl != null ? !pl.equals(that.pl) : that.pl != null) return false;
        if (unrealizedPl != null ? !unrealizedPl.equals(that.unrealizedPl) : that.unrealizedPl != null) return false;
        if (turnoverPrimary != null ? !turnoverPrimary.equals(that.turnoverPrimary) : that.turnoverPrimary != null) return false;
        if (transProd != null ? !transProd.equals(that.transProd) : that.transProd != null) return false;
        if (transProdt != null ? !transProdt.equals(that.transProdt) : that.transProdt != null) return false;
        if (payInstrId != null ? !payInstrId.equals(that.payInstrId) : that.payInstrId != null) return false;
        if (payInstrSqn != null ? !payInstrSqn.equals(that.payInstrSqn) : that.payInstrSqn != null) return false;
        if (comId != null ? !comId.equals(that.comId) : that.comId != null) return false;
        if (comSqn != null ? !comSqn.equals(that.comSqn) : that.comSqn != null) return false;
        if (markupId != null ? !markupId.equals(that.markupId) : that.markupId != null) return false;
        if (markupSqn != null ? !markupSqn.equals(that.markupSqn) : that.markupSqn != null) return false;
        if (targetCust != null ? !targetCust.equals(that.targetCust) : that.targetCust != null) return false;
        if (targetCusts != null ? !targetCusts.equals(that.targetCusts) : that.targetCusts != null) return false;
        if (targetProd != null ? !targetProd.equals(that.targetProd) : that.targetProd != null) return false;
        if (targetProdt != null ? !targetProdt.equals(that.targetProdt) : that.targetProdt != null) return false;
        // Plain primitive comparison; this field has no null case.
        if (modifyBalance != that.modifyBalance) return false;
        if (systemAmount != null ? !systemAmount.equals(that.systemAmount) : that.systemAmount != null) return false;
        if (systemCurrency != null ? !systemCurrency.equals(that.systemCurrency) : that.systemCurrency != null) return false;
        if (systemConvertionRate != null ? !systemConvertionRate.equals(that.systemConvertionRate) : that.systemConvertionRate != null) return false;
        if (systemConvertionInstrument != null ? !systemConvertionInstrument.equals(that.systemConvertionInstrument) : that.systemConvertionInstrument != null) return false;
        if (dbAccountId != null ? !dbAccountId.equals(that.dbAccountId) : that.dbAccountId != null) return false;
        if (externalRef != null ? !externalRef.equals(that.externalRef) : that.externalRef != null) return false;
        return true;
    }

    /**
     * Folds every field into the superclass hash in the same order as equals, multiplying by 31
     * before each step, so equal objects always get equal hashes. A null field adds 0, and int
     * overflow simply wraps as Java defines. For example, with a superclass hash of 1 and an
     * amount whose hash is 2, the result after the first step is 31 * 1 + 2 = 33.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (amount != null ? amount.hashCode() : 0);
        result = 31 * result + (amountCurrency != null ? amountCurrency.hashCode() : 0);
        result = 31 * result + (amountBalance != null ? amountBalance.hashCode() : 0);
        result = 31 * result + (comRate != null ? comRate.hashCode() : 0);
        result = 31 * result + (comMarkup != null ? comMarkup.hashCode() : 0);
        result = 31 * result + (comType != null ? comType.hashCode() : 0);
        result = 31 * result + (clientAmount != null ? clientAmount.hashCode() : 0);
        result = 31 * result + (clientCurrency != null ? clientCurrency.hashCode() : 0);
        result = 31 * result + (clientConvertionRateBase != null ? clientConvertionRateBase.hashCode() : 0);
        result = 31 * result + (clientConvertionRate != null ? clientConvertionRate.hashCode() : 0);
        result = 31 * result + (clientConvertionInstrument != null ? clientConvertionInstrument.hashCode() : 0);
        result = 31 * result + (clientBalance != null ? clientBalance.hashCode() : 0);
        result = 31 * result + (traderAmount != null ? traderAmount.hashCode() : 0);
        result = 31 * result + (traderCurrency != null ? traderCurrency.hashCode() : 0);
        result = 31 * result + (traderConvertionRate != null ? traderConvertionRate.hashCode() : 0);
        result = 31 * result + (traderConvertionInstrument != null ? traderConvertionInstrument.hashCode() : 0);
        // Recursive like equals: the nested instance's own hashCode is folded in as one value.
        result = 31 * result + (pl != null ? pl.hashCode() : 0);
        result = 31 * result + (unrealizedPl != null ? unrealizedPl.hashCode() : 0);
        result = 31 * result + (turnoverPrimary != null ? turnoverPrimary.hashCode() : 0);
        result = 31 * result + (transProd != null ? transProd.hashCode() : 0);
        result = 31 * result + (transProdt != null ? transProdt.hashCode() : 0);
        result = 31 * result + (payInstrId != null ? payInstrId.hashCode() : 0);
        result = 31 * result + (payInstrSqn != null ? payInstrSqn.hashCode() : 0);
        result = 31 * result + (comId != null ? comId.hashCode() : 0);
        result = 31 * result + (comSqn != null ? comSqn.hashCode() : 0);
        result = 31 * result + (markupId != null ? markupId.hashCode() : 0);
        result = 31 * result + (markupSqn != null ? markupSqn.hashCode() : 0);
        result = 31 * result + (targetCust != null ? targetCust.hashCode() : 0);
        result = 31 * result + (targetCusts != null ? targetCusts.hashCode() : 0);
        result = 31 * result + (targetProd != null ? targetProd.hashCode() : 0);
        result = 31 * result + (targetProdt != null ? targetProdt.hashCode() : 0);
        // Boolean.hashCode gives 1231 for true and 1237 for false, so this step never adds 0, even
        // for a default object.
        result = 31 * result + Boolean.hashCode(modifyBalance);
        result = 31 * result + (systemAmount != null ? systemAmount.hashCode() : 0);
        result = 31 * result + (systemCurrency != null ? systemCurrency.hashCode() : 0);
        result = 31 * result + (systemConvertionRate != null ? systemConvertionRate.hashCode() : 0);
        result = 31 * result + (systemConvertionInstrument != null ? systemConvertionInstrument.hashCode() : 0);
        result = 31 * result + (dbAccountId != null ? dbAccountId.hashCode() : 0);
        result = 31 * result + (externalRef != null ? externalRef.hashCode() : 0);
        return result;
    }

    /**
     * Builds "<MoneyConvertionInfo(", then name=value pairs in declaration order, then ")>". Every
     * value is rendered through the inherited objectToString.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<MoneyConvertionInfo(");
        // sep stays empty until the first pair is printed, so no comma leads the list; after that
        // every pair starts with ",".
        String sep = "";
        // Null fields are left out entirely. An object with only amount set prints "amount=" and
        // its rendered value, then ",modifyBalance=" and the flag.
        if (amount != null) {
            sb.append(sep).append("amount=").append(objectToString(amount));
            sep = ",";
        }
        if (amountCurrency != null) {
            sb.append(sep).append("amountCurrency=").append(objectToString(amountCurrency));
            sep = ",";
        }
        if (amountBalance != null) {
            sb.append(sep).append("amountBalance=").append(objectToString(amountBalance));
            sep = ",";
        }
        if (comRate != null) {
            sb.append(sep).append("comRate=").append(objectToString(comRate));
            sep = ",";
        }
        if (comMarkup != null) {
            sb.append(sep).append("comMarkup=").append(objectToString(comMarkup));
            sep = ",";
        }
        if (comType != null) {
            sb.append(sep).append("comType=").append(objectToString(comType));
            sep = ",";
        }
        if (clientAmount != null) {
            sb.append(sep).append("clientAmount=").append(objectToString(clientAmount));
            sep = ",";
        }
        if (clientCurrency != null) {
            sb.append(sep).append("clientCurrency=").append(objectToString(clientCurrency));
            sep = ",";
        }
        if (clientConvertionRateBase != null) {
            sb.append(sep).append("clientConvertionRateBase=").append(objectToString(clientConvertionRateBase));
            sep = ",";
        }
        if (clientConvertionRate != null) {
            sb.append(sep).append("clientConvertionRate=").append(objectToString(clientConvertionRate));
            sep = ",";
        }
        if (clientConvertionInstrument != null) {
            sb.append(sep).append("clientConvertionInstrument=").append(objectToString(clientConvertionInstrument));
            sep = ",";
        }
        if (clientBalance != null) {
            sb.append(sep).append("clientBalance=").append(objectToString(clientBalance));
            sep = ",";
        }
        if (traderAmount != null) {
            sb.append(sep).append("traderAmount=").append(objectToString(traderAmount));
            sep = ",";
        }
        if (traderCurrency != null) {
            sb.append(sep).append("traderCurrency=").append(objectToString(traderCurrency));
            sep = ",";
        }
        if (traderConvertionRate != null) {
            sb.append(sep).append("traderConvertionRate=").append(objectToString(traderConvertionRate));
            sep = ",";
        }
        if (traderConvertionInstrument != null) {
            sb.append(sep).append("traderConvertionInstrument=").append(objectToString(traderConvertionInstrument));
            sep = ",";
        }
        if (pl != null) {
            sb.append(sep).append("pl=").append(objectToString(pl));
            sep = ",";
        }
        if (unrealizedPl != null) {
            sb.append(sep).append("unrealizedPl=").append(objectToString(unrealizedPl));
            sep = ",";
        }
        if (turnoverPrimary != null) {
            sb.append(sep).append("turnoverPrimary=").append(objectToString(turnoverPrimary));
            sep = ",";
        }
        if (transProd != null) {
            sb.append(sep).append("transProd=").append(objectToString(transProd));
            sep = ",";
        }
        if (transProdt != null) {
            sb.append(sep).append("transProdt=").append(objectToString(transProdt));
            sep = ",";
        }
        if (payInstrId != null) {
            sb.append(sep).append("payInstrId=").append(objectToString(payInstrId));
            sep = ",";
        }
        if (payInstrSqn != null) {
            sb.append(sep).append("payInstrSqn=").append(objectToString(payInstrSqn));
            sep = ",";
        }
        if (comId != null) {
            sb.append(sep).append("comId=").append(objectToString(comId));
            sep = ",";
        }
        if (comSqn != null) {
            sb.append(sep).append("comSqn=").append(objectToString(comSqn));
            sep = ",";
        }
        if (markupId != null) {
            sb.append(sep).append("markupId=").append(objectToString(markupId));
            sep = ",";
        }
        if (markupSqn != null) {
            sb.append(sep).append("markupSqn=").append(objectToString(markupSqn));
            sep = ",";
        }
        if (targetCust != null) {
            sb.append(sep).append("targetCust=").append(objectToString(targetCust));
            sep = ",";
        }
        if (targetCusts != null) {
            sb.append(sep).append("targetCusts=").append(objectToString(targetCusts));
            sep = ",";
        }
        if (targetProd != null) {
            sb.append(sep).append("targetProd=").append(objectToString(targetProd));
            sep = ",";
        }
        if (targetProdt != null) {
            sb.append(sep).append("targetProdt=").append(objectToString(targetProdt));
            sep = ",";
        }
        // Printed unconditionally because the field cannot be null. From here on sep is a comma,
        // so every later pair is preceded by one.
        sb.append(sep).append("modifyBalance=").append(objectToString(modifyBalance));
        sep = ",";
        if (systemAmount != null) {
            sb.append(sep).append("systemAmount=").append(objectToString(systemAmount));
            sep = ",";
        }
        if (systemCurrency != null) {
            sb.append(sep).append("systemCurrency=").append(objectToString(systemCurrency));
            sep = ",";
        }
        if (systemConvertionRate != null) {
            sb.append(sep).append("systemConvertionRate=").append(objectToString(systemConvertionRate));
            sep = ",";
        }
        if (systemConvertionInstrument != null) {
            sb.append(sep).append("systemConvertionInstrument=").append(objectToString(systemConvertionInstrument));
            sep = ",";
        }
        if (dbAccountId != null) {
            sb.append(sep).append("dbAccountId=").append(objectToString(dbAccountId));
            sep = ",";
        }
        if (externalRef != null) {
            sb.append(sep).append("externalRef=").append(objectToString(externalRef));
            sep = ",";
        }
        // Closes the list the same way whether any fields were printed or not; a default object
        // still shows its modifyBalance pair.
        sb.append(")>");
        return sb.toString();
    }

    /**
     * Same text as toString, cut to at most length characters ("..." marks a cut).
     */
    @Override
    public String toString(int length) {
        // originalLength is the hard limit on the returned text. length tracks the remaining
        // budget, which is handed to objectToString for each value.
        int originalLength = length;
        // Returns an empty string for a limit of 3 or less. Without this check, a limit below 3
        // would hand a negative size to setLength further down, which throws.
        if (length <= 3) {
            return "";
        }
        // The budget starts one above the limit. With a limit of 30 it becomes 31, and subtracting
        // the 21-character header leaves 10 for the first pair.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<MoneyConvertionInfo(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        // Each block subtracts the separator and the label length before asking for the value.
        // Here sep is empty and "amount=" is 7 characters, so a budget of 10 drops to 3, and 3 is
        // what objectToString receives.
        if (amount != null) {
            sb.append(sep).append("amount=");
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(amount, length);
            sb.append(str);
            // The value's actual text length is subtracted afterwards. Once earlier values have
            // used up the budget it can reach zero or go below; the final cut at the end still
            // bounds the result.
            length -= str.length();
        }
        if (amountCurrency != null) {
            sb.append(sep).append("amountCurrency=");
            // 15 is the length of "amountCurrency=". When amount was printed before it, sep is ","
            // and this step removes 16.
            length -= sep.length() + 15;
            sep = ",";
            str = objectToString(amountCurrency, length);
            sb.append(str);
            length -= str.length();
        }
        if (amountBalance != null) {
            sb.append(sep).append("amountBalance=");
            length -= sep.length() + 14;
            sep = ",";
            str = objectToString(amountBalance, length);
            sb.append(str);
            length -= str.length();
        }
        if (comRate != null) {
            sb.append(sep).append("comRate=");
            length -= sep.length() + 8;
            sep = ",";
            str = objectToString(comRate, length);
            sb.append(str);
            length -= str.length();
        }
        if (comMarkup != null) {
            sb.append(sep).append("comMarkup=");
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(comMarkup, length);
            sb.append(str);
            length -= str.length();
        }
        if (comType != null) {
            sb.append(sep).append("comType=");
            length -= sep.length() + 8;
            sep = ",";
            str = objectToString(comType, length);
            sb.append(str);
            length -= str.length();
        }
        if (clientAmount != null) {
            sb.append(sep).append("clientAmount=");
            length -= sep.length() + 13;
            sep = ",";
            str = objectToString(clientAmount, length);
            sb.append(str);
            length -= str.length();
        }
        if (clientCurrency != null) {
            sb.append(sep).append("clientCurrency=");
            length -= sep.length() + 15;
            sep = ",";
            str = objectToString(clientCurrency, length);
            sb.append(str);
            length -= str.length();
        }
        if (clientConvertionRateBase != null) {
            sb.append(sep).append("clientConvertionRateBase=");
            // 25 is the length of "clientConvertionRateBase=". Whenever a label string here is
            // edited, the constant beside it must change with it, or the budget drifts from the
            // text actually built.
            length -= sep.length() + 25;
            sep = ",";
            str = objectToString(clientConvertionRateBase, length);
            sb.append(str);
            length -= str.length();
        }
        if (clientConvertionRate != null) {
            sb.append(sep).append("clientConvertionRate=");
            length -= sep.length() + 21;
            sep = ",";
            str = objectToString(clientConvertionRate, length);
            sb.append(str);
            length -= str.length();
        }
        if (clientConvertionInstrument != null) {
            sb.append(sep).append("clientConvertionInstrument=");
            length -= sep.length() + 27;
            sep = ",";
            str = objectToString(clientConvertionInstrument, length);
            sb.append(str);
            length -= str.length();
        }
        if (clientBalance != null) {
            sb.append(sep).append("clientBalance=");
            length -= sep.length() + 14;
            sep = ",";
            str = objectToString(clientBalance, length);
            sb.append(str);
            length -= str.length();
        }
        if (traderAmount != null) {
            sb.append(sep).append("traderAmount=");
            length -= sep.length() + 13;
            sep = ",";
            str = objectToString(traderAmount, length);
            sb.append(str);
            length -= str.length();
        }
        if (traderCurrency != null) {
            sb.append(sep).append("traderCurrency=");
            length -= sep.length() + 15;
            sep = ",";
            str = objectToString(traderCurrency, length);
            sb.append(str);
            length -= str.length();
        }
        if (traderConvertionRate != null) {
            sb.append(sep).append("traderConvertionRate=");
            length -= sep.length() + 21;
            sep = ",";
            str = objectToString(traderConvertionRate, length);
            sb.append(str);
            length -= str.length();
        }
        if (traderConvertionInstrument != null) {
            sb.append(sep).append("traderConvertionInstrument=");
            length -= sep.length() + 27;
            sep = ",";
            str = objectToString(traderConvertionInstrument, length);
            sb.append(str);
            length -= str.length();
        }
        if (pl != null) {
            sb.append(sep).append("pl=");
            // 3 covers "pl=". The nested instance receives whatever budget remains at this point,
            // so a long nested object is limited by the same running count.
            length -= sep.length() + 3;
            sep = ",";
            str = objectToString(pl, length);
            sb.append(str);
            length -= str.length();
        }
        if (unrealizedPl != null) {
            sb.append(sep).append("unrealizedPl=");
            // 13 matches "unrealizedPl="; the second nested instance gets only what the first one
            // and all earlier fields left over.
            length -= sep.length() + 13;
            sep = ",";
            str = objectToString(unrealizedPl, length);
            sb.append(str);
            length -= str.length();
        }
        if (turnoverPrimary != null) {
            sb.append(sep).append("turnoverPrimary=");
            length -= sep.length() + 16;
            sep = ",";
            str = objectToString(turnoverPrimary, length);
            sb.append(str);
            length -= str.length();
        }
        if (transProd != null) {
            sb.append(sep).append("transProd=");
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(transProd, length);
            sb.append(str);
            length -= str.length();
        }
        if (transProdt != null) {
            sb.append(sep).append("transProdt=");
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(transProdt, length);
            sb.append(str);
            length -= str.length();
        }
        if (payInstrId != null) {
            sb.append(sep).append("payInstrId=");
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(payInstrId, length);
            sb.append(str);
            length -= str.length();
        }
        if (payInstrSqn != null) {
            sb.append(sep).append("payInstrSqn=");
            length -= sep.length() + 12;
            sep = ",";
            str = objectToString(payInstrSqn, length);
            sb.append(str);
            length -= str.length();
        }
        if (comId != null) {
            sb.append(sep).append("comId=");
            length -= sep.length() + 6;
            sep = ",";
            str = objectToString(comId, length);
            sb.append(str);
            length -= str.length();
        }
        if (comSqn != null) {
            sb.append(sep).append("comSqn=");
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(comSqn, length);
            sb.append(str);
            length -= str.length();
        }
        if (markupId != null) {
            sb.append(sep).append("markupId=");
            length -= sep.length() + 9;
            sep = ",";
            str = objectToString(markupId, length);
            sb.append(str);
            length -= str.length();
        }
        if (markupSqn != null) {
            sb.append(sep).append("markupSqn=");
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(markupSqn, length);
            sb.append(str);
            length -= str.length();
        }
        // 11 matches "targetCust=", and the 12 below matches "targetCusts=", which is one
        // character longer.
        if (targetCust != null) {
            sb.append(sep).append("targetCust=");
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(targetCust, length);
            sb.append(str);
            length -= str.length();
        }
        if (targetCusts != null) {
            sb.append(sep).append("targetCusts=");
            length -= sep.length() + 12;
            sep = ",";
            str = objectToString(targetCusts, length);
            sb.append(str);
            length -= str.length();
        }
        if (targetProd != null) {
            sb.append(sep).append("targetProd=");
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(targetProd, length);
            sb.append(str);
            length -= str.length();
        }
        if (targetProdt != null) {
            sb.append(sep).append("targetProdt=");
            length -= sep.length() + 12;
            sep = ",";
            str = objectToString(targetProdt, length);
            sb.append(str);
            length -= str.length();
        }
        // Unconditional, as in toString. The label is 14 characters, and sep becomes "," for every
        // later pair.
        sb.append(sep).append("modifyBalance=");
        length -= sep.length() + 14;
        sep = ",";
        // Called even when the budget is already spent, because this pair is always emitted.
        str = objectToString(modifyBalance, length);
        sb.append(str);
        length -= str.length();
        if (systemAmount != null) {
            sb.append(sep).append("systemAmount=");
            length -= sep.length() + 13;
            sep = ",";
            str = objectToString(systemAmount, length);
            sb.append(str);
            length -= str.length();
        }
        if (systemCurrency != null) {
            sb.append(sep).append("systemCurrency=");
            length -= sep.length() + 15;
            sep = ",";
            str = objectToString(systemCurrency, length);
            sb.append(str);
            length -= str.length();
        }
        if (systemConvertionRate != null) {
            sb.append(sep).append("systemConvertionRate=");
            length -= sep.length() + 21;
            sep = ",";
            str = objectToString(systemConvertionRate, length);
            sb.append(str);
            length -= str.length();
        }
        if (systemConvertionInstrument != null) {
            sb.append(sep).append("systemConvertionInstrument=");
            // 27 matches "systemConvertionInstrument=", the same length as the client and trader
            // instrument labels.
            length -= sep.length() + 27;
            sep = ",";
            str = objectToString(systemConvertionInstrument, length);
            sb.append(str);
            length -= str.length();
        }
        if (dbAccountId != null) {
            sb.append(sep).append("dbAccountId=");
            length -= sep.length() + 12;
            sep = ",";
            str = objectToString(dbAccountId, length);
            sb.append(str);
            length -= str.length();
        }
        if (externalRef != null) {
            sb.append(sep).append("externalRef=");
            // 12 is the length of "externalRef=", and the 12 above is the length of
            // "dbAccountId=".
            length -= sep.length() + 12;
            sep = ",";
            str = objectToString(externalRef, length);
            sb.append(str);
            length -= str.length();
        }
        // The closing ")>" is appended without reducing the budget, so a full text can exceed the
        // limit by these characters and is then cut below.
        sb.append(")>");
        // A text longer than the limit is cut to the limit minus 3 characters, followed by "...".
        // For a limit of 30 that keeps the first 27 built characters. A text that already fits is
        // returned unchanged, closing bracket included.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
