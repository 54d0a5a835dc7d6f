/*
 * Two GET endpoints that each turn the current request into an event and pass it to the shared
 * EventSender. Each builds the event from the servlet request plus an optional origin, copies the
 * extra query values into it, then sends it. Both methods return void, so no response body is
 * written.
 */
package com.calrenor.ms.gateway;

import com.calrenor.ms.gateway.event.EventSender;
import com.calrenor.ms.gateway.event.LearningEvent;
import com.calrenor.ms.gateway.event.VisitEvent;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class VisitEventController {

    @Autowired
    private EventSender eventSender;

    @GetMapping("/user/event/visit")
    public void visitEvent(@RequestParam(required = false) String origin, String page,
            HttpServletRequest request) {
        // page has no annotation, so Spring binds it from the query parameter of the same name and
        // leaves it null when that parameter is absent.
        VisitEvent visitEvent = new VisitEvent(request, origin);
        // 访问地址加上参数页信息
        visitEvent.setPage(page);
        eventSender.send(visitEvent);
    }

    @GetMapping("/user/event/learning")
    public void learningEvent(@RequestParam(required = false) String origin, String courseID, String eventType,
            HttpServletRequest request) {
        LearningEvent learningEvent = new LearningEvent(request, origin);
        learningEvent.setCourseID(courseID);
        learningEvent.setEventType(eventType);
        // The send comes after both setters so that courseID and eventType are already on the
        // event when it goes out.
        eventSender.send(learningEvent);
    }
}
