/*
 * Serializes an Event to JSON with Jackson, wraps it in a KMessage carrying a tenancy header, and
 * publishes it to the "userEventExchange" AMQP exchange with an empty routing key. Errors while
 * serializing or sending are only logged, so callers never see an exception.
 */
package com.calrenor.ms.gateway.event;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calrenor.kcloud.core.message.KMessage;
import com.calrenor.ms.gateway.TenancyConfiguration;

import org.apache.log4j.Logger;
import org.springframework.amqp.core.AmqpTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * RabbitMQ
 */
@Component
public class EventSender {
	
	private final AmqpTemplate amqpTemplate;
	
	@Autowired
	public EventSender(AmqpTemplate amqpTemplate) {
		this.amqpTemplate = amqpTemplate;
	}

	public void send(Event event){
		try {
			String message = new ObjectMapper().writeValueAsString(event);
			amqpTemplate.convertAndSend("userEventExchange", "",
					convertToKMessage(message));
		} catch (Exception e) {
			Logger.getLogger(this.getClass()).error(e);
		}
	}
	
	private KMessage convertToKMessage(String message) {
		// The tenancy is whatever TenancyConfiguration holds at the moment send is called.
		return new KMessage(message).addTenancyHeader(TenancyConfiguration.getTenancy());
	}

}
