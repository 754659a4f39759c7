/*
 * Maintains a live model of open positions keyed by order group id, plus one summary per
 * instrument. It recomputes prices, profit/loss, used margin and exposure in the account currency
 * as order-group messages, account info and ticks arrive. Every incoming event is handed to a
 * single-thread executor, so model changes run one at a time in submission order, while reads such
 * as getPosition go straight to the concurrent maps. Subclasses decide how a message becomes a
 * position and supply executing-order amounts and margin; this class builds summaries and totals
 * from them. Resulting events are batched by a 200 ms throttle and delivered to weakly held
 * listeners on the Swing event thread.
 */
package com.dalralix.dds2.greed.service.order.update;

import com.dalralix.api.ICurrency;
import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFCurrency;
import com.dalralix.api.impl.connect.PlatformAccountImpl;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.indicator.AccountProvider;
import com.dalralix.dds2.greed.model.AccountStatement;
import com.dalralix.dds2.greed.service.account.IAccountInfoMessageManager;
import com.dalralix.dds2.greed.service.handler.instrument.ticks.IInstrumentTickManager;
import com.dalralix.dds2.greed.util.AbstractCurrencyConverter;
import com.dalralix.dds2.greed.util.CurrencyConverter;
import com.dalralix.dds2.greed.util.InstrumentUtils;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds2.greed.util.threads.NamedThreadFactory;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.PositionSide;
import com.dalralix.transport.common.model.type.Position;
import com.dalralix.transport.common.model.type.PositionSummary;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.dalralix.dds2.greed.agent.strategy.StratUtils.roundHalfEven;
import static com.dalralix.dds2.greed.gui.component.orders.OrdersTablesUtils.getProfitLossValueInAccountCurrency;
import static com.dalralix.dds2.greed.gui.component.orders.OrdersTablesUtils.getSecondaryAmount;
import static com.dalralix.dds2.greed.gui.component.orders.OrdersTablesUtils.getSecondaryAmountAtClientInitialPrice;
import static java.math.BigDecimal.ZERO;
import static java.math.RoundingMode.HALF_EVEN;

/**
 * Subclasses implement updateModel, updatePositions, getExecutingOrdersAmount,
 * calculateTotalUsedMarginByExecutingOrders, fillPosition and clearCachedPositionsAndOrders. The
 * protected helpers here are invoked from executor tasks.
 */
public abstract class AbstractClientOrderUpdateManager
		implements IClientOrderUpdateManager
{
	// This constant changes tables update frequency, 0.2 second
	protected static final long CALL_LISTENERS_WAIT_TIME = 200L;
	protected static final Logger LOGGER = LoggerFactory.getLogger( AbstractClientOrderUpdateManager.class );
	protected final IAccountInfoMessageManager accountInfoMessageManager;
	protected final IInstrumentTickManager instrumentTickManager;
	/**
	 * Filled lazily by getAccountStatement, and read through that method rather than directly.
	 */
	protected AccountStatement accountStatement;
	/**
	 * Listeners are held weakly, so registering one does not keep it alive, and entries whose
	 * referent was collected are pruned during delivery. The copy-on-write list lets the
	 * Swing-thread delivery loop remove entries while it iterates.
	 */
	protected final List< WeakReference< IClientOrderUpdateListener > > listeners = new CopyOnWriteArrayList<>();
	/**
	 * Holds live position objects keyed by order group id. Ticks change their current price and
	 * P/L in place, so callers holding these instances see those changes.
	 */
	protected final Map< String, Position > positionsByGroupID = new ConcurrentHashMap<>();
	/**
	 * Holds one summary per instrument name, together with the positions for that instrument. An
	 * entry is dropped once its last position goes away.
	 */
	protected final Map< String, PositionSummary > summaryByInstrument = new ConcurrentHashMap<>();
	/**
	 * Null when account info is missing or any input margin is unknown. Otherwise it is the sum of
	 * summary margins plus executing-order margin, rounded when positive.
	 */
	protected volatile BigDecimal totalUsedMargin;
	/**
	 * Either null or an unmodifiable three-element list: regular P/L, then equity P/L, then the
	 * sum of per-position P/L, all in the account currency.
	 */
	protected volatile List< BigDecimal > totalProfitLoss;
	protected final ThreadPoolExecutor executor;
	/**
	 * Time of the last listener delivery in milliseconds. It is read and written only while
	 * holding the callListenersCachedEvents lock.
	 */
	protected long lastCallTime = 0L;
	/**
	 * A single background timer that flushes cached events once the throttle window ends. It is
	 * cancelled in clear, and a cancelled Timer rejects further schedule calls.
	 */
	protected final Timer callListenersTimer = new Timer( "IClientOrderUpdateManager_CallListeners" );
	/**
	 * Holds events waiting for the pending timer flush. The list itself also serves as the lock
	 * for the throttle state.
	 */
	protected final List< ClientOrderUpdateEvent > callListenersCachedEvents = new ArrayList<>();

	public AbstractClientOrderUpdateManager(IAccountInfoMessageManager accountInfoMessageManager,
											IInstrumentTickManager instrumentTickManager)
	{
		this.accountInfoMessageManager = accountInfoMessageManager;
		this.instrumentTickManager = instrumentTickManager;

		// One core and one maximum thread with an unbounded queue, so tasks never overlap and
		// submissions are queued rather than rejected until shutdown. The keep-alive value has no
		// effect because the pool never grows past its core size.
		this.executor = new ThreadPoolExecutor(
				1,
				1,
				Long.MAX_VALUE, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(),
				new NamedThreadFactory( IClientOrderUpdateManager.class.getSimpleName() )
		);
		// Registration runs as the first executor task, so any tick or account-info work it
		// enables is queued behind it.
		this.executor.execute(
			new Runnable()
			{
				@Override
				public void run()
				{
					accountInfoMessageManager.addListener( AbstractClientOrderUpdateManager.this );
					instrumentTickManager.addListener( AbstractClientOrderUpdateManager.this, false );
				}
			}
		);
	}

	protected AccountStatement getAccountStatement()
	{
		// A null result is not cached, so the context is asked again on the next call.
		if ( this.accountStatement == null )
		{
			this.accountStatement = GreedContext.getAccountStatement();
		}

		return this.accountStatement;
	}

	@Override
	public void setPositionTag(final String groupId, final String tag)
	{
		// Runs on the executor so the tag change is ordered with the model updates. An unknown
		// group id is ignored.
		this.executor.execute(
				() -> {
					Position position = positionsByGroupID.get( groupId );
					if ( position == null )
					{
						return;
					}
					position.setTag( tag );
				}
		);
	}

	@Override
	public Position getPosition(String groupId)
	{
		// Returns a new Position built by the copy constructor from the stored one, or null for an
		// unknown id.
		Position position = positionsByGroupID.get( groupId );
		if ( position == null )
		{
			return null;
		}
		return new Position( position );
	}

	@Override
	public List< Position > getPositions()
	{
		// The list is new, but its elements are the same live Position instances held in the map.
		return new ArrayList<>( positionsByGroupID.values() );
	}

	@Override
	public BigDecimal getTotalUsedMargin()
	{
		return totalUsedMargin;
	}

	@Override
	public List< BigDecimal > getTotalProfitLoss()
	{
		// Returns the stored reference as-is; updateTotalProfitLoss replaces it and does not
		// modify it.
		return totalProfitLoss;
	}

	@Override
	public void fireUpdateOrderGroup(final OrderGroupMessage orderGroup)
	{
		// updateModel turns the message into one event, which is then delivered through the
		// throttle. Both steps run on the executor, so they see a consistent model.
		this.executor.execute(
				new Runnable()
				{
					@Override
					public void run()
					{
						final ClientOrderUpdateEvent event = updateModel( orderGroup );
						callListeners( Collections.singletonList( event ) );
					}
				}
		);
	}

	@Override
	public void fireUpdateOrder(OrderMessageExt order)
	{

	}

	/**
	 * Subclass hook run on the executor. The event it returns is the one delivered for each order
	 * group message.
	 */
	protected abstract ClientOrderUpdateEvent updateModel(final OrderGroupMessage orderGroup);

	// Listeners are called at most once per CALL_LISTENERS_WAIT_TIME, events in between are cached
	protected void callListeners(final List< ClientOrderUpdateEvent > events)
	{
		// An empty list returns early, so there is no empty delivery and no timer is scheduled.
		if ( events.size() == 0 )
		{
			return;
		}
		synchronized ( callListenersCachedEvents )
		{
			final long now = System.currentTimeMillis();
			// Example: lastCallTime 1000 and now 1250 means more than 200 ms have passed, so with
			// an empty cache the events go out at once and lastCallTime becomes 1250. A non-empty
			// cache means a flush is already scheduled, so the events join it and do not overtake
			// earlier ones.
			if ( now - lastCallTime > CALL_LISTENERS_WAIT_TIME )
			{
				if ( callListenersCachedEvents.isEmpty() )
				{
					callListenersImmediately( events );
					lastCallTime = now;
				}
				else
				{
					cacheEvents( events );
				}
				return;
			}
			// Example: lastCallTime 1000 and now 1050 means the window is still open. The first
			// events are cached and a flush is scheduled after 200 - 50 = 150 ms, at about 1200;
			// later events before then are appended to the same batch.
			if ( callListenersCachedEvents.isEmpty() )
			{
				cacheEvents( events );
				// Schedules a flush only when cacheEvents actually stored something.
				if ( ! callListenersCachedEvents.isEmpty() )
				{
					callListenersTimer.schedule(
							createCallListenersTimerTask(),
							CALL_LISTENERS_WAIT_TIME - ( now - lastCallTime )
					);
				}
			}
			else
			{
				cacheEvents( events );
			}
		}
	}

	protected TimerTask createCallListenersTimerTask()
	{
		return new TimerTask()
		{
			@Override
			public void run()
			{
				synchronized ( callListenersCachedEvents )
				{
					// Copies and clears the cache under the lock, so events arriving during
					// delivery start a new batch. lastCallTime is stamped after the hand-off, so
					// the next window counts from this flush.
					List< ClientOrderUpdateEvent > events = new ArrayList<>( callListenersCachedEvents );
					callListenersCachedEvents.clear();
					callListenersImmediately( events );
					lastCallTime = System.currentTimeMillis();
				}
			}
		};
	}

	protected void callListenersImmediately(final List< ClientOrderUpdateEvent > events)
	{
		// Delivery is posted to the Swing event thread, so listeners run there after this method
		// returns, each receiving the whole batch in one updateOrderGroups call.
		SwingUtilities.invokeLater(
				new Runnable()
				{

					@Override
					public void run()
					{
						for ( final WeakReference< IClientOrderUpdateListener > reference : listeners )
						{
							IClientOrderUpdateListener listener = reference.get();
							if ( listener == null )
							{
								// Collected listeners are pruned here. The copy-on-write list
								// keeps the loop's snapshot valid after a removal.
								listeners.remove( reference );
								continue;
							}
							try
							{
								listener.updateOrderGroups( events );
							}
							catch ( final Throwable t )
							{
								// A failing listener is logged and skipped, so the remaining
								// listeners still receive the batch.
								LOGGER.error( t.getMessage(), t );
							}
						}
					}
				}
		);
	}

	protected void cacheEvents(final List< ClientOrderUpdateEvent > events)
	{
		callListenersCachedEvents.addAll( events );
	}

	protected abstract UpdateBean< Position > updatePositions(OrderGroupMessage orderGroup);

	protected UpdateBean< PositionSummary > updatePositionsSummary(final OrderGroupMessage orderGroup)
	{
		// Reads positionsByGroupID for the group's current position, so that map must already
		// reflect the message. A null lookup means the position is gone.
		PositionSummary positionSummary = summaryByInstrument.get( orderGroup.getInstrument() );
		Position position = positionsByGroupID.get( orderGroup.getOrderGroupId() );
		if ( positionSummary != null )
		{
			List< Position > positions = positionSummary.getPositions();
			// Drops the group's old entry, found by matching positionId to the group id, so the
			// current version can be re-added without a duplicate.
			final Iterator< Position > iterator = positions.iterator();
			while ( iterator.hasNext() )
			{
				final Position next = iterator.next();
				if ( next.getPositionId().equals( orderGroup.getOrderGroupId() ) )
				{
					iterator.remove();
					break;
				}
			}
			if ( position == null )
			{
				// When the instrument's last position is removed, the summary is dropped from the
				// map and returned with the removed flag set to true.
				if ( positions.size() == 0 )
				{
					final PositionSummary removedSummary = summaryByInstrument.remove( orderGroup.getInstrument() );
					return new UpdateBean<>( removedSummary, true );
				}
				else
				{
					recalculateSummary( positionSummary );
					return new UpdateBean<>( positionSummary, false );
				}
			}
			else
			{
				// Appends the current Position instance in place of the removed entry, so it goes
				// to the end of the list.
				positions.add( position );
				recalculateSummary( positionSummary );
				return new UpdateBean<>( positionSummary, false );
			}
		}
		else
		{
			if ( position == null )
			{
				// No summary and no position leaves nothing to report, so a bean with a null
				// summary is returned.
				return new UpdateBean<>( null, false );
			}
			else
			{
				// For the first position of an instrument, createSummary builds and fully
				// calculates a new summary.
				PositionSummary newSummary = createSummary( position );
				summaryByInstrument.put( orderGroup.getInstrument(), newSummary );
				return new UpdateBean<>( newSummary, false );
			}
		}
	}

	protected void recalculateSummary(PositionSummary positionSummary)
	{
		// Empty summaries are rejected here. updatePositionsSummary removes an emptied summary
		// from the map instead of recalculating it.
		if ( positionSummary.getPositions().size() == 0 )
		{
			throw new IllegalStateException( "Illegal recalculate summary call with no positions" );
		}
		int countLong = 0;
		int countShort = 0;
		BigDecimal amountLong = ZERO;
		BigDecimal amountShort = ZERO;
		// Counts and amounts use absolute values per side, and any side other than LONG counts as
		// short.
		for ( final Position position : positionSummary.getPositions() )
		{
			if ( PositionSide.LONG == position.getPositionSide() )
			{
				countLong += 1;
				amountLong = amountLong.add( position.getAmount().abs() );
			}
			else
			{
				countShort += 1;
				amountShort = amountShort.add( position.getAmount().abs() );
			}
		}
		positionSummary.setCountLong( countLong );
		positionSummary.setCountShort( countShort );
		positionSummary.setAmountLong( amountLong );
		positionSummary.setAmountShort( amountShort );
		// The used amount must be set first, because the leverage-divided margin is derived from
		// it.
		positionSummary.setUsedAmountInAccountCurrency(
				initUsedAmountInAccountCurrency(
						positionSummary,
						this.getAccountStatement().getLastAccountState()
				)
		);
		positionSummary.setUsedAmountInAccountCurrencyDividedByLeverage(
				initUsedAmountInAccountCurrencyDividedByLeverage(
						positionSummary.getUsedAmountInAccountCurrency(),
						positionSummary.getInstrument()
				)
		);

		// The price and P/L steps use the current prices already stored on the summary, set by
		// createSummary or by ticks; they are not fetched here.
		final BigDecimal[] prices = initSummaryPrices( positionSummary );
		positionSummary.setPriceLong( prices[ 0 ] );
		positionSummary.setPriceShort( prices[ 1 ] );

		final BigDecimal[] profitLosses = initSummaryProfitLoss( positionSummary );
		positionSummary.setProfitLoss( profitLosses[ 0 ] );
		positionSummary.setEquityProfitLoss( profitLosses[ 1 ] );
		positionSummary.setPositionSummaryProfitLoss(
				initPositionsSummaryProfitLoss(
						positionSummary.getInstrument(),
						positionSummary.getPositions()
				)
		);
	}

	/**
	 * Values the net filled primary amount at the current price for the net side, then adds the
	 * summed secondary amounts. Example with amount per contract 1: long 3 and short 1 give net
	 * primary 2, which is not negative, so the long current price (the bid) multiplies 2. Returns
	 * [P/L, equity P/L] in the account currency, or two nulls when that current price is unknown.
	 */
	protected BigDecimal[] initSummaryProfitLoss(PositionSummary positionSummary)
	{
		final Instrument instrument = positionSummary.getInstrument();
		final List<Position> positions = positionSummary.getPositions();
		BigDecimal totalProfitLoss = ZERO;
		BigDecimal totalEquityProfitLoss = ZERO;
		BigDecimal filledBuy = ZERO;
		BigDecimal filledSell = ZERO;
		BigDecimal filledSecondary = ZERO;
		BigDecimal filledSecondaryAtClientInitialPrice = ZERO;
		for ( final Position position : positions )
		{
			final BigDecimal amount = position.getAmount();
			if ( ObjectUtils.isEqual( PositionSide.LONG, position.getPositionSide() ) )
			{
				filledBuy = filledBuy.add( amount );
			}
			else
			{
				filledSell = filledSell.add( amount );
			}
			filledSecondary = filledSecondary.add( getSecondaryAmount( position ) );
			filledSecondaryAtClientInitialPrice = filledSecondaryAtClientInitialPrice.add( getSecondaryAmountAtClientInitialPrice( position ) );
		}
		// The primary and both secondary sums are scaled by the amount per contract before
		// valuation.
		final BigDecimal commoditiesPerContract = BigDecimal.valueOf( instrument.getAmountPerContract() );
		BigDecimal filledPrimary = filledBuy.subtract( filledSell );
		filledPrimary = filledPrimary.multiply( commoditiesPerContract );
		filledSecondary = filledSecondary.multiply( commoditiesPerContract );
		filledSecondaryAtClientInitialPrice = filledSecondaryAtClientInitialPrice.multiply( commoditiesPerContract );

		BigDecimal currentPrice;
		// A net short uses the short current price (the ask); a flat or net long position uses the
		// long one (the bid).
		if ( filledPrimary.compareTo( ZERO ) < 0 )
		{
			currentPrice = positionSummary.getCurrentPriceShort();
		}
		else
		{
			currentPrice = positionSummary.getCurrentPriceLong();
		}

		if ( currentPrice != null )
		{
			final BigDecimal convertedTotalAmount = currentPrice.multiply( filledPrimary );

			// P/L is the summed secondary amount plus the net primary amount at the current price.
			// Index 0 is the regular P/L and index 1 the equity P/L built from
			// getSecondaryAmountAtClientInitialPrice.
			totalProfitLoss = filledSecondary.add( convertedTotalAmount );
			totalEquityProfitLoss = filledSecondaryAtClientInitialPrice.add( convertedTotalAmount );

			final BigDecimal plInAccountCurrency = getProfitLossValueInAccountCurrency(
					totalProfitLoss,
					this.getAccountStatement(),
					instrument
			);
			final BigDecimal equityPlInAccountCurrency = getProfitLossValueInAccountCurrency(
					totalEquityProfitLoss,
					this.getAccountStatement(),
					instrument
			);

			return new BigDecimal[] { plInAccountCurrency, equityPlInAccountCurrency };
		}

		return new BigDecimal[] { null, null };
	}

	/**
	 * Sums the P/L already stored on each position. A null position or null P/L makes the whole
	 * result null rather than a partial sum, and so does any exception, which is logged. An empty
	 * list gives zero converted to the account currency.
	 */
	protected BigDecimal initPositionsSummaryProfitLoss(final Instrument instrument, final List< Position > positions)
	{
		BigDecimal totalProfitLoss = ZERO;

		try {
			for ( final Position position : positions )
			{

				if ( position == null )
				{
					return null;
				}

				final BigDecimal profitLoss = position.getProfitLoss();
				if ( profitLoss == null )
				{
					return null;
				}
				totalProfitLoss = totalProfitLoss.add( profitLoss );
			}

			return getProfitLossValueInAccountCurrency( totalProfitLoss, this.getAccountStatement(), instrument );
		}
		catch ( final Exception e )
		{
			LOGGER.error( e.getMessage(), e );
		}

		return null;
	}

	/**
	 * Returns null if either argument is null. Otherwise it adds executing-order amounts to filled
	 * amounts per side and picks the larger side. It scales that by the amount per contract when
	 * above one, then converts it from the primary currency into the account currency.
	 */
	protected BigDecimal initUsedAmountInAccountCurrency(PositionSummary positionSummary,
														AccountInfoMessage accountInfoMessage)
	{
		if ( positionSummary == null || accountInfoMessage == null )
		{
			return null;
		}

		ICurrency accountCurrency = JFCurrency.getInstance( accountInfoMessage.getCurrency() );

		Instrument instrument = positionSummary.getInstrument();
		String instrumentAsString = positionSummary.getInstrumentName();
		ICurrency primaryCurrency = instrument.getPrimaryJFCurrency();

		BigDecimal executingAmountBuy = getExecutingOrdersAmountBuy( instrumentAsString );
		BigDecimal executingAmountSell = getExecutingOrdersAmountSell( instrumentAsString );

		final BigDecimal totalAmountNew;
		BigDecimal filledAmountBuy = ZERO;
		BigDecimal filledAmountSell = ZERO;

		for ( final Position position : positionSummary.getPositions() )
		{
			final PositionSide side = position.getPositionSide();
			final BigDecimal amount = position.getAmount();

			if ( PositionSide.LONG == side )
			{
				filledAmountBuy = filledAmountBuy.add( amount );
			}
			else
			{
				filledAmountSell = filledAmountSell.add( amount );
			}
		}

		BigDecimal totalBuyAmountNew = executingAmountBuy.add( filledAmountBuy );
		BigDecimal totalSellAmountNew = executingAmountSell.add( filledAmountSell );

		// Example: executing buy 1 and sell 0, filled buy 2 and sell 3 give a buy total of 3 and a
		// sell total of 3. In MARGIN_MODE_1 buy is not larger, so sell's 3 is used. In the other
		// mode the filled opposite side is netted out: 3 - 3 = 0 for buy and 3 - 2 = 1 for sell,
		// so 1 is used.
		if ( AccountProvider.getMarginMode() == PlatformAccountImpl.MARGIN_MODE_1.intValue() )
		{
			if ( totalBuyAmountNew.abs().compareTo( totalSellAmountNew.abs() ) > 0 )
			{
				totalAmountNew = totalBuyAmountNew.abs();
			}
			else
			{
				totalAmountNew = totalSellAmountNew.abs();
			}
		}
		else
		{
			BigDecimal signedTotalBuyAmount = totalBuyAmountNew.subtract( filledAmountSell );
			BigDecimal signedTotalSellAmount = totalSellAmountNew.subtract( filledAmountBuy );

			if ( signedTotalBuyAmount.abs().compareTo( signedTotalSellAmount.abs() ) > 0 )
			{
				totalAmountNew = signedTotalBuyAmount.abs();
			}
			else
			{
				totalAmountNew = signedTotalSellAmount.abs();
			}
		}

		BigDecimal usedAmountInAccountCurrency = totalAmountNew.abs();
		final BigDecimal commoditiesPerContract = BigDecimal.valueOf( instrument.getAmountPerContract() );
		// Only contract sizes above one scale the amount; a size of one or less leaves it
		// unchanged.
		if ( commoditiesPerContract.compareTo( BigDecimal.ONE ) > 0 )
		{
			usedAmountInAccountCurrency = usedAmountInAccountCurrency.multiply( commoditiesPerContract );
		}

		CurrencyConverter currencyConverter = CurrencyConverter.getCurrencyConverter();
		usedAmountInAccountCurrency = currencyConverter.convertProfitLoss(
				usedAmountInAccountCurrency,
				primaryCurrency,
				accountCurrency,
				accountCurrency,
				accountInfoMessage.getInstrQuote(),
				instrument.getPipScale()
		);

		return usedAmountInAccountCurrency;
	}

	protected BigDecimal getExecutingOrdersAmountBuy(final String instrument)
	{
		return getExecutingOrdersAmount( instrument, OrderSide.BUY );
	}

	protected BigDecimal getExecutingOrdersAmountSell(final String instrument)
	{
		return getExecutingOrdersAmount( instrument, OrderSide.SELL );
	}

	/**
	 * Subclass source of executing-order amounts for an instrument name and side.
	 * initUsedAmountInAccountCurrency calls it for both sides.
	 */
	protected abstract BigDecimal getExecutingOrdersAmount(final String instrument, final OrderSide orderSide);

	/**
	 * Sums each summary's leverage-divided margin plus the subclass's margin for executing orders.
	 * The instrument set tells that call which instruments already have summaries. Any missing
	 * piece sets the total to null instead of a partial sum.
	 */
	protected void updateTotalUsedMargin(final AccountInfoMessage accountInfo)
	{
		if ( accountInfo == null )
		{
			totalUsedMargin = null;
			return;
		}

		BigDecimal usedMargin = ZERO;

		// remember summary instruments
		Set<String> summaryInstruments = new HashSet<>();

		for (String instrument : summaryByInstrument.keySet())
		{
			PositionSummary positionSummary = summaryByInstrument.get( instrument );
			BigDecimal usedMarginMoney = positionSummary.getUsedAmountInAccountCurrencyDividedByLeverage();
			if (usedMarginMoney == null)
			{
				totalUsedMargin = null;
				return;
			}
			usedMargin = usedMargin.add( usedMarginMoney );

			summaryInstruments.add( instrument );
		}

		BigDecimal executingOrdersUsedMargin = calculateTotalUsedMarginByExecutingOrders( accountInfo, summaryInstruments );
		if ( executingOrdersUsedMargin == null )
		{
			totalUsedMargin = null;
			return;
		}

		usedMargin = usedMargin.add( executingOrdersUsedMargin );

		// Rounding to the account currency precision applies only to positive totals; zero is
		// stored as-is.
		if ( usedMargin.compareTo( ZERO ) > 0 )
		{
			int scale = this.getAccountStatement().getCurrencyPrecision();

			usedMargin = roundHalfEven( usedMargin, scale );
		}

		totalUsedMargin = usedMargin;
	}

	protected void updateTotalProfitLoss()
	{
		// With no summaries there is no P/L total, so the field becomes null rather than zero.
		if (summaryByInstrument.size() == 0)
		{
			totalProfitLoss = null;
			return;
		}

		BigDecimal totalPL = ZERO;
		BigDecimal totalPlAsSumOfPlInPositions = ZERO;
		BigDecimal totalEquityPL = ZERO;

		for (PositionSummary positionSummary : summaryByInstrument.values())
		{
			BigDecimal pl = positionSummary.getProfitLoss();
			BigDecimal positionSummaryProfitLoss = positionSummary.getPositionSummaryProfitLoss();
			BigDecimal equityPL = positionSummary.getEquityProfitLoss();

			// A missing regular or equity P/L invalidates all totals. A missing per-position P/L
			// is only left out of the third sum.
			if ( pl == null || equityPL == null )
			{
				totalProfitLoss = null;
				return;
			}

			totalPL = totalPL.add( pl );
			if ( positionSummaryProfitLoss != null )
			{
			    totalPlAsSumOfPlInPositions = totalPlAsSumOfPlInPositions.add( positionSummaryProfitLoss );
			}
			totalEquityPL = totalEquityPL.add( equityPL );
		}

		// save immutable reference to List with all needed summaries
		List<BigDecimal> result = new ArrayList<>( 3 );
		result.add( totalPL );
		result.add( totalEquityPL );
		result.add( totalPlAsSumOfPlInPositions );

		totalProfitLoss = Collections.unmodifiableList( result );
	}

	/**
	 * Divides by the instrument leverage at 10 significant digits, then rounds to the account
	 * currency precision. Example: 100000 with leverage 100 gives 1000, rounded to a scale such as
	 * 2. Null input stays null.
	 */
	protected BigDecimal initUsedAmountInAccountCurrencyDividedByLeverage(final BigDecimal usedAmountInAccountCurrency,
																		final Instrument instrument)
	{
	    BigDecimal usedMargin = null;
	    if (usedAmountInAccountCurrency != null)
	    {
            final int scale = this.getAccountStatement().getCurrencyPrecision();
            final BigDecimal leverage = InstrumentUtils.getLeverage( instrument );
            usedMargin = usedAmountInAccountCurrency.divide( leverage, new MathContext( 10, RoundingMode.HALF_EVEN ) );
            usedMargin = roundHalfEven( usedMargin, scale );
	    }
	    return usedMargin;
	}

	protected abstract BigDecimal calculateTotalUsedMarginByExecutingOrders(final AccountInfoMessage accountInfo,
																			final Set< String > instruments);

	/**
	 * Returns [long price, short price]. When the net amount is non-zero, both entries hold the
	 * same net average, with short amounts and their volume counted negative. Example: long 2 at
	 * 1.10 and short 1 at 1.20 give net amount 1 and net volume 2.20 - 1.20 = 1.00, so both prices
	 * are 1.00. When the net is zero, e.g. long 1 at 1.10 and short 1 at 1.20, each side gets its
	 * own average (1.10 and 1.20), and a side with no amount gets zero.
	 */
	protected BigDecimal[] initSummaryPrices(PositionSummary positionSummary)
	{
		final List< Position > positions = positionSummary.getPositions();

		BigDecimal longVolume = ZERO;
		BigDecimal shortVolume = ZERO;
		BigDecimal summaryVolume = ZERO;

		BigDecimal longAmount = ZERO;
		BigDecimal shortAmount = ZERO;
		BigDecimal summaryAmount = ZERO;

		for ( final Position position : positions )
		{
			final PositionSide side = position.getPositionSide();
			BigDecimal amount = position.getAmount();
			final BigDecimal price = position.getPriceOpen();

			if ( PositionSide.SHORT == side )
			{
				shortAmount = shortAmount.add( amount );
				shortVolume = shortVolume.add( amount.multiply( price ) );
				amount = amount.negate();
			}
			else
			{
				longAmount = longAmount.add( amount );
				longVolume = longVolume.add( amount.multiply( price ) );
			}

			summaryAmount = summaryAmount.add( amount );
			summaryVolume = summaryVolume.add( amount.multiply( price ) );
		}

		if ( summaryAmount.compareTo( ZERO ) == 0 )
		{
			final BigDecimal longResult = longAmount.compareTo( ZERO ) != 0 ?
										  longVolume.divide( longAmount, HALF_EVEN ) : ZERO;
			final BigDecimal shortResult = shortAmount.compareTo( ZERO ) != 0 ?
										   shortVolume.divide( shortAmount, HALF_EVEN ) : ZERO;

			return new BigDecimal[] { longResult, shortResult };
		}
		else
		{
			BigDecimal result;
			try
			{
				// divide with only a rounding mode keeps the volume's scale, which is the amount
				// scale plus the price scale. A failure is logged and yields zero.
				result = summaryVolume.divide( summaryAmount, HALF_EVEN );
			}
			catch ( final Throwable e )
			{
				LOGGER.error( "volume is zero = " + summaryAmount + " " + e.getMessage(), e );
				result = ZERO;
			}
			return new BigDecimal[] { result, result };
		}
	}

	/**
	 * Current prices are loaded from the last tick before recalculateSummary because the P/L step
	 * needs them. Without a tick they stay null, and so does P/L.
	 */
	protected PositionSummary createSummary(final Position position)
	{
		PositionSummary positionSummary = new PositionSummary();

		positionSummary.setInstrument(
				Instrument.fromString(
						position.getInstrument()
				)
		);
		positionSummary.setInstrumentName(
				position.getInstrument()
		);
		positionSummary.getPositions().add(
				position
		);

		BigDecimal[] currentPrices = initCurrentPrices(
				positionSummary.getInstrument()
		);
		positionSummary.setCurrentPriceLong( currentPrices[ 0 ] );
		positionSummary.setCurrentPriceShort( currentPrices[ 1 ] );

		recalculateSummary( positionSummary );
		return positionSummary;
	}

	protected BigDecimal[] initCurrentPrices(final Instrument instrument)
	{
		// Reads the last tick from the context's tick manager, not from the manager passed to the
		// constructor.
		final ITick tick = GreedContext.getInstrumentTickManager().getLastTick( instrument );

		return initCurrentPrices( tick );
	}

	protected BigDecimal[] initCurrentPrices(final ITick tick)
	{
		// Index 0 is the bid, used for longs, and index 1 the ask, used for shorts; both are null
		// without a tick.
		if ( tick != null )
		{
			return new BigDecimal[] { BigDecimal.valueOf( tick.getBid() ), BigDecimal.valueOf( tick.getAsk() ) };
		}

		return new BigDecimal[] { null, null };
	}

	protected abstract Position fillPosition(final Position pst, final OrderGroupMessage msg);

	/**
	 * Uses the group's tag if it is set, otherwise the single non-null order tag. Example: order
	 * tags null, A, null give A, while A and B, or even A and A, give null, because a second
	 * non-null tag means no single tag is picked.
	 */
	protected String getPositionTag(final OrderGroupMessage orderGroupMessage)
	{
		String tag = orderGroupMessage.getTag();
		if ( tag == null )
		{
			for ( final OrderMessageExt order : orderGroupMessage.getOrders() )
			{
				if ( tag == null )
				{
					tag = order.getTag();
				}
				else
				{
					if ( order.getTag() != null )
					{
						return null;
					}
				}
			}
		}

		return tag;
	}

	@Override
	public void addListener(final IClientOrderUpdateListener listener)
	{
		// Only a weak reference is stored, so the caller must keep the listener reachable or it
		// stops being notified.
		this.listeners.add( new WeakReference<>( listener ) );
	}

	@Override
	public void removeListener(final IClientOrderUpdateListener listener)
	{
		// Matches by identity and removes only the first matching entry.
		for ( final WeakReference< IClientOrderUpdateListener > reference : this.listeners )
		{
			if ( reference.get() == listener )
			{
				this.listeners.remove( reference );
				return;
			}
		}
	}

	@Override
	public void clear()
	{
		// shutdown refuses new tasks but lets queued ones finish. The timer cancel drops any
		// pending flush, and the cache is cleared under its lock.
		this.executor.shutdown();

		callListenersTimer.cancel();
		synchronized ( callListenersCachedEvents )
		{
			callListenersCachedEvents.clear();
		}

		listeners.clear();
		accountInfoMessageManager.removeListener( this );
		instrumentTickManager.removeListener( this, false );
	}

	@Override
	public abstract void clearCachedPositionsAndOrders();

	// listens account info change
	@Override
	public void onAccountInfo(final AccountInfoMessage accountInfo)
	{
		this.executor.execute(
				new Runnable()
				{
					@Override
					public void run()
					{
						// A null instrument and tick make every summary recompute against the new
						// account info.
						List<PositionSummary> changedPositionSummaries = recalculateCurrencySensitiveSummary( accountInfo, null, null );

						callListeners(
								 changedPositionSummaries.stream()
								.map( positionSummary -> new ClientOrderUpdateEvent( positionSummary, false ) )
								.collect(Collectors.toList())
						);
					}
				}
		);
	}

	// listens all ticks
	@Override
	public Instrument getListenedInstrument()
	{
		return null;
	}

	// listens ticks
	@Override
	public void onTickReceived(final Instrument instrument, final ITick tick)
	{
		this.executor.execute(
				new Runnable()
				{
					@Override
					public void run()
					{
						// Positions are updated first, so their stored P/L is fresh before the
						// summaries sum it in initPositionsSummaryProfitLoss. The summaries then
						// use the stored last account state for currency data.
						List< Position > changedPositions = recalculateCurrencySensitivePositions( instrument.getName(),
								tick );
						if ( !changedPositions.isEmpty() )
						{
							callListeners( changedPositions.stream()
									.map( position -> new ClientOrderUpdateEvent( position, false ) )
									.collect(Collectors.toList()) );
						}

						List< PositionSummary > changedPositionSummaries = recalculateCurrencySensitiveSummary(
								getAccountStatement().getLastAccountState(),
								instrument,
								tick
						);
						if ( !changedPositionSummaries.isEmpty() )
						{
							callListeners(
									changedPositionSummaries.stream()
											.map( positionSummary -> new ClientOrderUpdateEvent( positionSummary, false ) )
											.collect(Collectors.toList())
							);
						}
					}
				}
		);
	}

	/** @return positions which have been changed and need to be updated in UI */
	protected List< Position > recalculateCurrencySensitivePositions(final String instrument, final ITick tick)
	{
		// Only positions whose instrument name matches are touched. An unchanged current price
		// skips both the P/L recomputation and the event.
		List< Position > changedPositions = new ArrayList<>();

		for ( final Position position : positionsByGroupID.values() )
		{
			if ( ! position.getInstrument().equals( instrument ) )
			{
				continue;
			}
			// The tick must be non-null here, since initCurrentPrice reads it directly.
			final BigDecimal currentPrice = initCurrentPrice( position.getPositionSide(), tick );
			if ( position.getPriceCurrent() != null && position.getPriceCurrent().compareTo( currentPrice ) == 0 )
			{
				// no price change, no recalculating
				continue;
			}
			position.setPriceCurrent( currentPrice );
			position.setProfitLoss( initProfitLoss( position ) );

			changedPositions.add( position );
			// no need to update table since this is done in updateOrderGroups() when event is fired
		}

		return changedPositions;
	}

	/**
	 * Longs are valued at the bid and shorts at the ask.
	 */
	protected BigDecimal initCurrentPrice(final PositionSide side, final ITick tick)
	{
		if ( PositionSide.LONG == side )
		{
			return BigDecimal.valueOf( tick.getBid() );
		}
		return BigDecimal.valueOf( tick.getAsk() );
	}

	protected BigDecimal initProfitLoss(final Position position)
	{
		return Position.getProfitLoss(
				position.getInstrument(),
				position.getAmount(),
				position.getPriceOpen(),
				position.getPriceCurrent(),
				position.getPositionSide()
		);
	}

	/** @return summaries that have been changed by this method and need to be updated in UI */
	protected List< PositionSummary > recalculateCurrencySensitiveSummary(
			final AccountInfoMessage accountInfo, final Instrument instrument, final ITick tick
	)
	{
		List< PositionSummary > changedPositionSummaries = new ArrayList<>();
		for ( final PositionSummary positionSummary : summaryByInstrument.values() )
		{
			// When an instrument is given, its own summary takes the tick prices. Other summaries
			// are recalculated only when they share the tick instrument's primary currency, and
			// the rest are skipped.
			if ( instrument != null )
			{
				if ( positionSummary.getInstrument().equals( instrument ) )
				{
					if ( tick != null )
					{
						final BigDecimal[] currentPrices = initCurrentPrices( tick );
						positionSummary.setCurrentPriceLong( currentPrices[ 0 ] );
						positionSummary.setCurrentPriceShort( currentPrices[ 1 ] );
					}
				}
				else if ( instrument.getPrimaryJFCurrency() == null || positionSummary.getInstrument() == null
						|| !instrument.getPrimaryJFCurrency().equals( positionSummary.getInstrument().getPrimaryJFCurrency() ) )
				{
					continue;
				}
			}

			// Each value is compared with the stored one before being replaced. Once changed is
			// true the remaining comparisons are short-circuited, but every setter still runs.
			boolean changed = recalculateAmountInAccountCurrency( positionSummary, accountInfo );

			BigDecimal[] profitLosses = initSummaryProfitLoss( positionSummary );
			changed = changed || isValueChanged( profitLosses[ 0 ], positionSummary.getProfitLoss() );
			positionSummary.setProfitLoss( profitLosses[ 0 ] );
			changed = changed || isValueChanged( profitLosses[ 1 ], positionSummary.getEquityProfitLoss() );
			positionSummary.setEquityProfitLoss( profitLosses[ 1 ] );

			final BigDecimal positionsSummaryProfitLoss = initPositionsSummaryProfitLoss(
					positionSummary.getInstrument(), positionSummary.getPositions() );
			changed = changed
					|| isValueChanged( positionsSummaryProfitLoss, positionSummary.getPositionSummaryProfitLoss() );
			positionSummary.setPositionSummaryProfitLoss( positionsSummaryProfitLoss );

			if ( changed )
			{
				changedPositionSummaries.add( positionSummary );
				// NB: do not update table because we will update this table when event will be fired
			}
		}
		// Totals are refreshed on every call, even when no summary changed or none was visited.
		updateTotalUsedMargin( accountInfo );
		updateTotalProfitLoss();

		return changedPositionSummaries;
	}

	/**
	 * Recomputes the used amount, then the margin derived from it, then exposure, and reports
	 * whether any of the three differs from its stored value.
	 */
	protected boolean recalculateAmountInAccountCurrency(final PositionSummary positionSummary,
														final AccountInfoMessage accountInfo)
	{
		BigDecimal usedAmountInAccountCurrency = initUsedAmountInAccountCurrency( positionSummary, accountInfo );
		boolean changed = isValueChanged( usedAmountInAccountCurrency, positionSummary.getUsedAmountInAccountCurrency() );
		positionSummary.setUsedAmountInAccountCurrency( usedAmountInAccountCurrency );

		BigDecimal usedAmountInAccountCurrencyDividedByLeverage = initUsedAmountInAccountCurrencyDividedByLeverage(
				usedAmountInAccountCurrency,
				positionSummary.getInstrument()
		);
		changed = changed
				|| isValueChanged(
						usedAmountInAccountCurrencyDividedByLeverage,
						positionSummary.getUsedAmountInAccountCurrencyDividedByLeverage()
				);
		positionSummary.setUsedAmountInAccountCurrencyDividedByLeverage(
				usedAmountInAccountCurrencyDividedByLeverage
		);

		final BigDecimal exposureInAccountCurrency = initExposureInAccountCurrency( positionSummary, accountInfo );
		changed = changed || isValueChanged( exposureInAccountCurrency, positionSummary.getExposureInAccountCurrency() );
		positionSummary.setExposureInAccountCurrency( exposureInAccountCurrency );
		return changed;
	}

	/**
	 * Takes the net primary amount (long minus short) times the contract size and converts it to
	 * the account currency at its precision. When the converter raises NoCurrencyPairException, it
	 * falls back to convertProfitLoss with the account info's instrument quote. Returns null
	 * without account info.
	 */
	private BigDecimal initExposureInAccountCurrency(PositionSummary positionSummary, AccountInfoMessage accountInfoMessage)
	{
		BigDecimal amount = positionSummary.getAmountLong().subtract( positionSummary.getAmountShort() );
		final Instrument instrument = positionSummary.getInstrument();
		final BigDecimal amountPerContract = amount.multiply( BigDecimal.valueOf( instrument.getAmountPerContract() ) );
		final CurrencyConverter converter = GreedContext.get( GreedContext.CURRENCY_CONVERTER );
		final AccountStatement accountStatement = GreedContext.getAccountStatement();

		BigDecimal amountInAccountCurrency = null;
		if ( accountInfoMessage != null )
		{
			final ICurrency accountCurrency = JFCurrency.getInstance( accountInfoMessage.getCurrency() );
			try
			{
				amountInAccountCurrency = converter.convert(
						amountPerContract,
						instrument.getPrimaryJFCurrency(),
						accountCurrency,
						null,
						accountStatement.getCurrencyPrecision(),
						false
				);
			} catch ( final AbstractCurrencyConverter.NoCurrencyPairException e )
			{
				amountInAccountCurrency = converter.convertProfitLoss(
						amountPerContract,
						instrument.getPrimaryJFCurrency(),
						accountCurrency,
						accountCurrency,
						accountInfoMessage.getInstrQuote(),
						accountStatement.getCurrencyPrecision()
				);
			}
		}

		return amountInAccountCurrency;
	}

	/**
	 * Null-safe comparison. compareTo treats 1.0 and 1.00 as equal, so scale-only differences do
	 * not count as a change.
	 */
	protected boolean isValueChanged(final BigDecimal b1, final BigDecimal b2)
	{
		if ( b1 == null )
		{
			return b2 != null;
		}

		if ( b2 == null )
		{
			return true;
		}

		return b1.compareTo( b2 ) != 0;
	}
}
