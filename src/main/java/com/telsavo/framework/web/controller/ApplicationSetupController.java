/*
 * Registers an empty Spring controller bean that maps no requests.
 */
package com.telsavo.framework.web.controller;

import org.springframework.stereotype.Controller;

@Controller
public class ApplicationSetupController {

}
