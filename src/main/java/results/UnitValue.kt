package results

typealias UnitValue = common.UnitValue
