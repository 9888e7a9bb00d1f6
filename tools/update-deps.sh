#!/usr/bin/env bash
# Re-resolve the Android dependency closure declared in MODULE/deps/pom.xml and splice it into
# MODULE/pom.xml (between the BEGIN/END generated markers). Run after changing a version there.
# usage: tools/update-deps.sh app|tv
set -euo pipefail
cd "$(dirname "$0")/../$1"
TOOLS=../tools
DEP=org.apache.maven.plugins:maven-dependency-plugin:3.8.1
# Gradle semantics (highest requested version wins): pin raised versions in deps/pom.xml until stable
for i in 1 2 3 4 5 6 7 8; do
  mvn -B -q -f deps/pom.xml $DEP:tree -Dverbose -DoutputFile=tree.txt
  python3 $TOOLS/highest-wins.py deps/tree.txt deps/pom.xml && break
done
mvn -B -q -f deps/pom.xml $DEP:collect -DoutputFile=collect.txt
python3 $TOOLS/flatten-deps.py deps/collect.txt > target-deps.xml.tmp
python3 - <<'PY'
import re
pom = open('pom.xml').read(); gen = open('target-deps.xml.tmp').read().rstrip('\n')
pom = re.sub(r'    <!-- BEGIN generated.*?<!-- END generated -->', lambda m: gen.strip('\n'), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
PY
rm -f target-deps.xml.tmp deps/tree.txt deps/collect.txt
echo "$1/pom.xml: $(grep -c '<exclusion><groupId>\*' pom.xml) flattened dependencies"
