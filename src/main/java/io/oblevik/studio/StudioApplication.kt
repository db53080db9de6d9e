/*
 * Boots the Spring application; proxyBeanMethods = false means any @Bean methods here are not
 * proxied.
 */
package io.oblevik.studio

import org.springframework.boot.autoconfigure.SpringBootApplication
import org.springframework.boot.runApplication

@SpringBootApplication(proxyBeanMethods = false)
class StudioApplication

fun main(args: Array<String>) {
    runApplication<StudioApplication>(*args)
}
