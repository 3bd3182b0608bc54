package app.di

/**
 * Creates a [Module] and applies [moduleDeclaration] to it.
 */
fun module(
    createdAtStart: Boolean = false,
    override: Boolean = false, moduleDeclaration: Module.() -> Unit
): Module {
    val module =
        Module(
            createdAtStart = createdAtStart,
            override = override
        )
    // Runs the declaration block with the new module as receiver before returning it.
    module.moduleDeclaration()
    return module
}
