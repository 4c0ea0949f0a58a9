// Runs in phase 'initialize': src/main/java goes on the compile source roots without the folders named
// in the property src.exclude (comma-separated folders or files under src/main/java), so that the build can leave
// out the first commit's folders that are not joined yet. With src.exclude empty, src/main/java is used whole.
def src = new File(project.basedir, 'src/main/java')
def excl = ((session.userProperties['src.exclude'] ?: project.properties['src.exclude']) ?: '')
        .split(',')*.trim().findAll { it }.collect { new File(src, it).canonicalPath }
if (excl) {
    project.compileSourceRoots.remove(src.path)
    def add
    add = { File d ->
        if (excl.contains(d.canonicalPath)) return
        if (excl.any { it.startsWith(d.canonicalPath + File.separator) }) {
            d.listFiles().sort().each { add(it) }
        } else {
            project.addCompileSourceRoot(d.path)
        }
    }
    add(src)
    log.info("source roots: ${project.compileSourceRoots}")
}
